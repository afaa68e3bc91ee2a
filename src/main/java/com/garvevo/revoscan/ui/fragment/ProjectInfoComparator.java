/*
 * Comparator over ProjectInfoBean by edit time, with the ordering picked by the construction
 * index.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.util.Comparator;

public final class ProjectInfoComparator implements Comparator {
    public final int index;

    public ProjectInfoComparator(int index) {
        this.index = index;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (index) {
            case 0:
                return AllModelFragment.compareByEditTime((ProjectInfoBean) obj, (ProjectInfoBean) obj2);
            default:
                // The arguments are swapped to sort newest first. With edit times 1 and 2, this
                // returns 2 compared to 1, which is positive, so the later item goes ahead. A null
                // edit time on the second argument throws NullPointerException.
                return ((ProjectInfoBean) obj2).getEditTime().compareTo(((ProjectInfoBean) obj).getEditTime());
        }
    }
}
