/*
 * Routes ScanSettingFragment clicks by construction index. It either picks high-speed accuracy
 * mode, selects the scan object from the clicked view's tag, or opens a scan template selection
 * dialog whose result comes back through a callback bound to the fragment.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.ui.dialog.ScanTemplatelSelectDialog;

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
                this.fragment.selectAccuracyMode(AccuracyMode.HighSpeedMode);
                return;
            case 1:
                ScanObject scanObject = this.fragment.getScanObjectWithViewTag(view);
                if (scanObject != null) this.fragment.selectScanObject(scanObject);
                return;
            default:
                // Builds a new dialog on each click, with ScanTemplateSelectedCallback wrapping
                // the fragment, and shows it against the clicked view.
                new ScanTemplatelSelectDialog(0L, new ScanTemplateSelectedCallback(this.fragment)).showDialog(view);
                return;
        }
    }
}
