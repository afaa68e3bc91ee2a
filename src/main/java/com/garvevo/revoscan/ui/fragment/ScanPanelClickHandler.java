/*
 * Routes ScanPanelFragment buttons by the index given at construction. Toggling the scan camera,
 * undo and the depth-range setting go to fragment methods that receive the clicked view, while the
 * Wi-Fi branch acts directly here.
 */
package com.garvevo.revoscan.ui.fragment;

import android.content.Intent;
import android.view.View;

/**
 * ScanPanelFragment click router. Index 1 opens the Wi-Fi settings, while index 3 and any
 * unmatched index go to onDepthRangeSettingClick.
 */
public final class ScanPanelClickHandler implements View.OnClickListener {
    public final int index;
    public final ScanPanelFragment fragment;

    public ScanPanelClickHandler(ScanPanelFragment scanPanelFragment, int index) {
        this.index = index;
        this.fragment = scanPanelFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                this.fragment.onToggleScanCameraClick(view);
                return;
            case 1:
                // Uses the platform action string for the system Wi-Fi screen;
                // Fragment.startActivity throws if the fragment is not attached to a host.
                this.fragment.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                return;
            case 2:
                this.fragment.onUndoClick(view);
                return;
            default:
                this.fragment.onDepthRangeSettingClick(view);
                return;
        }
    }
}
