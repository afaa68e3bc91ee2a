package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Fifth Pop4ScanSettingFragment router.
 */
public final class Pop4ScanSettingFifthClickHandler implements View.OnClickListener {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingFifthClickHandler(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                Pop4ScanSettingFragment.onParallelLineSurfaceClicked(this.fragment, view);
                return;
            case 1:
                Pop4ScanSettingFragment.invokeInitViewLambda18(this.fragment, view);
                return;
            case 2:
                Pop4ScanSettingFragment.onInitViewClick27(this.fragment, view);
                return;
            // Index 3 and anything outside 0 to 2 go to forwardInitViewClick4.
            default:
                Pop4ScanSettingFragment.forwardInitViewClick4(this.fragment, view);
                return;
        }
    }
}
