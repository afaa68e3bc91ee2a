package jobs;

import com.garvevo.revoscan.bean.ScanTemplateInfo;

import java.util.Comparator;

/**
 * Order of the template library: the most recently edited template first, as a new template is
 * added at the front and a rename refreshes its edit time.
 */
public final class TemplateComparator implements Comparator<ScanTemplateInfo> {
    @Override
    public int compare(ScanTemplateInfo a, ScanTemplateInfo b) {
        return Long.compare(b.getEditTime(), a.getEditTime());
    }
}
