/*
 * Routes ScanSettingFragment clicks by construction index. Index 0 exits settings the way the back
 * button does, 1 launches the global marker picker, and any other value handles the global marker
 * tab. No branch uses the clicked view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ScanSettingClickHandler implements View.OnClickListener {
    public final int index;
    public final ScanSettingFragment fragment;

    public ScanSettingClickHandler(ScanSettingFragment scanSettingFragment, int index) {
        this.index = index;
        this.fragment = scanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                this.fragment.handleSettingExitFromBackButton();
                return;
            case 1:
                this.fragment.launchGlobalMarkerPicker(false);
                return;
            default:
                this.fragment.onGlobalMarkerTabClick();
                return;
        }
    }
}
