package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Third index-keyed click router for ScanSettingFragment. Only 0 and 1 are matched explicitly.
 */
public final class ScanSettingTertiaryClickHandler implements View.OnClickListener {
    public final int index;
    public final ScanSettingFragment fragment;

    public ScanSettingTertiaryClickHandler(ScanSettingFragment scanSettingFragment, int index) {
        this.index = index;
        this.fragment = scanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ScanSettingFragment.onHighSpeedClick(this.fragment, view);
                return;
            case 1:
                ScanSettingFragment.onScanObjectTagClick(this.fragment, view);
                return;
            // Index 2 and every unmatched value, negatives too, open the scan template select
            // dialog.
            default:
                ScanSettingFragment.showScanTemplateSelectDialog(this.fragment, view);
                return;
        }
    }
}
