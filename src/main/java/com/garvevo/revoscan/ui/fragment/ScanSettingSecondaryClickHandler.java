/*
 * Routes ScanSettingFragment clicks by construction index. It either picks fast accuracy mode,
 * selects the scan object taken from the clicked view's tag, or, for any other index, confirms the
 * create flow.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.ScanObject;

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
                this.fragment.selectAccuracyMode(AccuracyMode.FastMode);
                return;
            case 1:
                ScanObject scanObject = this.fragment.getScanObjectWithViewTag(view);
                // A null result, meaning the view's tag matches no scan object, leaves the current
                // selection unchanged.
                if (scanObject != null) this.fragment.selectScanObject(scanObject);
                return;
            default:
                this.fragment.onCreateFlowConfirmClick();
                return;
        }
    }
}
