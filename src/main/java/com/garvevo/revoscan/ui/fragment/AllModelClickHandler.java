/*
 * Routes a click to one of two AllModelFragment static handlers, chosen by the index fixed at
 * construction. Index 0 closes the search; any other value toggles select-all.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class AllModelClickHandler implements View.OnClickListener {
    public final int index;
    public final AllModelFragment fragment;

    public AllModelClickHandler(AllModelFragment allModelFragment, int index) {
        this.index = index;
        this.fragment = allModelFragment;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is matched, so 1, negatives and any larger value all take the select-all branch.
        switch (index) {
            case 0:
                AllModelFragment.onCloseSearchClick(this.fragment, view);
                return;
            default:
                AllModelFragment.toggleSelectAll(this.fragment, view);
                return;
        }
    }
}
