package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Second index-keyed click router for ScanSettingFragment. Only indexes 0 and 1 are matched.
 */
public final class ScanSettingSecondaryClickHandler implements View.OnClickListener {
    public final int index;
    public final ScanSettingFragment fragment;

    public ScanSettingSecondaryClickHandler(ScanSettingFragment scanSettingFragment, int index) {
        this.index = index;
        this.fragment = scanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ScanSettingFragment.onStandardAccuracyClick(this.fragment, view);
                return;
            case 1:
                ScanSettingFragment.onScanObjectTagClickSecond(this.fragment, view);
                return;
            // Every other index, negatives included, confirms the create flow, so an out-of-range
            // index silently performs this action.
            default:
                ScanSettingFragment.onCreateFlowConfirmClick(this.fragment, view);
                return;
        }
    }
}
