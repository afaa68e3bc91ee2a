package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Fourth Pop4ScanSettingFragment router.
 */
public final class Pop4ScanSettingFourthClickHandler implements View.OnClickListener {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingFourthClickHandler(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                Pop4ScanSettingFragment.onInitViewClick11(this.fragment, view);
                return;
            case 1:
                Pop4ScanSettingFragment.onInitViewClick17(this.fragment, view);
                return;
            case 2:
                Pop4ScanSettingFragment.invokeInitViewLambda25(this.fragment, view);
                return;
            // Index 3 and every value outside 0 to 2 reach forwardInitViewClick9.
            default:
                Pop4ScanSettingFragment.forwardInitViewClick9(this.fragment, view);
                return;
        }
    }
}
