package base;

import android.content.Context;
import android.view.Gravity;

/**
 * A BaseDialog anchored at the bottom of the screen, full width.
 */
public abstract class BaseBottomDialog extends BaseDialog {

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void initWindow() {
        super.initWindow();
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
