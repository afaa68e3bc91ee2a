/*
 * One click listener class serves several controls of the scan settings screen: each instance
 * carries an action index fixed at construction and, on click, forwards to the matching method of
 * the fragment it holds.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.comm.ScanMode;

public final class ScanSettingClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final ScanSettingFragment fragment;

    public ScanSettingClickListener(ScanSettingFragment fragment, int actionIndex) {
        this.actionIndex = actionIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 exits through the back-button path, 1 selects the global-marker scan mode, 2
        // exits normally, and every other value, negatives included, opens the point cloud tab.
        switch (this.actionIndex) {
            case 0:
                this.fragment.handleSettingExitFromBackButton();
                return;
            case 1:
                this.fragment.selectScanMode(ScanMode.GlobalMarker);
                return;
            case 2:
                this.fragment.handleSettingExit();
                return;
            default:
                this.fragment.onPointCloudTabClick();
                return;
        }
    }
}
