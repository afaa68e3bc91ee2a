/*
 * Routes ScanSettingFragment clicks by construction index to one of four actions. These are
 * choosing the ScanMode.Fecture mode, selecting a scan object read from the clicked view's tag,
 * leaving settings through the back-button path, or opening the scan template. Only the object
 * branch reads the view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;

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
                this.fragment.selectScanMode(ScanMode.Fecture);
                return;
            case 1:
                // When the tag maps to no scan object, the result is null and the click is dropped
                // without changing the selection.
                ScanObject scanObject = this.fragment.getScanObjectWithViewTag(view);
                if (scanObject != null) this.fragment.selectScanObject(scanObject);
                return;
            case 2:
                this.fragment.handleSettingExitFromBackButton();
                return;
            default:
                this.fragment.onScanTemplateClick();
                return;
        }
    }
}
