/*
 * Routes a click to AllModelFragment's static handlers by the index fixed at construction, passing
 * the held fragment and the clicked view. Index 0 opens the search; every other value moves the
 * selected items.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class AllModelSecondaryClickHandler implements View.OnClickListener {
    public final int index;
    public final AllModelFragment fragment;

    public AllModelSecondaryClickHandler(AllModelFragment allModelFragment, int index) {
        this.index = index;
        this.fragment = allModelFragment;
    }

    @Override
    public final void onClick(View view) {
        // Any index but 0, negatives included, runs the move branch.
        switch (index) {
            case 0:
                AllModelFragment.onOpenSearchClick(this.fragment, view);
                return;
            default:
                AllModelFragment.onMoveSelectedClick(this.fragment, view);
                return;
        }
    }
}
