package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Fourth ScanSettingFragment click router. Indexes 0 to 2 are fixed, so index 3 and any unmatched
 * value, negatives included, reach onScanTemplateClick.
 */
public final class ScanSettingQuaternaryClickHandler implements View.OnClickListener {
    public final int index;
    public final ScanSettingFragment fragment;

    public ScanSettingQuaternaryClickHandler(ScanSettingFragment scanSettingFragment, int index) {
        this.index = index;
        this.fragment = scanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ScanSettingFragment.onFeatureTrackingClick(this.fragment, view);
                return;
            case 1:
                ScanSettingFragment.onScanObjectViewClick(this.fragment, view);
                return;
            case 2:
                ScanSettingFragment.onBackButtonClick(this.fragment, view);
                return;
            default:
                ScanSettingFragment.onScanTemplateClick(this.fragment, view);
                return;
        }
    }
}
