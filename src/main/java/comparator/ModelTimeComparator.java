package comparator;

import com.garvevo.revoscan.bean.ModelInfoBean;

import java.util.Comparator;

import kotlin.text.StringsKt;

/**
 * Order of a project's models: newest edit time first, as ModelListViewModule sorts them. An edit
 * time that is not a number counts as 0.
 */
public final class ModelTimeComparator implements Comparator<ModelInfoBean> {
    @Override
    public int compare(ModelInfoBean a, ModelInfoBean b) {
        return Long.compare(editTime(b), editTime(a));
    }

    private static long editTime(ModelInfoBean model) {
        Long time = StringsKt.toLongOrNull(model.getEditTime());
        return time == null ? 0L : time;
    }
}
