package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Dispatches one of four click handlers of ScanSettingFragment, chosen by a fixed index, so a
 * single listener class can serve several views.
 */
public final class ScanSettingClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final ScanSettingFragment fragment;

    public ScanSettingClickListener(ScanSettingFragment fragment, int actionIndex) {
        this.actionIndex = actionIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                ScanSettingFragment.onCancelBackClick(this.fragment, view);
                return;
            case 1:
                ScanSettingFragment.onGlobalMarkerModeClick(this.fragment, view);
                return;
            case 2:
                ScanSettingFragment.onConfirmClick(this.fragment, view);
                return;
            // Any index other than 0, 1 or 2 opens the point cloud tab.
            default:
                ScanSettingFragment.onPointCloudTabClick(this.fragment, view);
                return;
        }
    }
}
