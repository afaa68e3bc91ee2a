package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Fifth ScanSettingFragment click router.
 */
public final class ScanSettingQuinaryClickHandler implements View.OnClickListener {
    public final int index;
    public final ScanSettingFragment fragment;

    public ScanSettingQuinaryClickHandler(ScanSettingFragment scanSettingFragment, int index) {
        this.index = index;
        this.fragment = scanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ScanSettingFragment.onMarkerTrackingClick(this.fragment, view);
                return;
            case 1:
                ScanSettingFragment.onScanObjectTagClickAlt(this.fragment, view);
                return;
            // Index 2 and any unmatched index select high accuracy. Only 0 and 1 reach other
            // targets.
            default:
                ScanSettingFragment.onHighAccuracyClick(this.fragment, view);
                return;
        }
    }
}
