/*
 * Routes ScanSettingFragment clicks by construction index. It either chooses the marker scan mode,
 * selects the scan object named by the clicked view's tag, or, for any other index, switches to
 * high-accuracy mode.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;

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
                this.fragment.selectScanMode(ScanMode.Marker);
                return;
            case 1:
                // A view whose tag yields no scan object gets null here, and the click does
                // nothing.
                ScanObject scanObject = this.fragment.getScanObjectWithViewTag(view);
                if (scanObject != null) this.fragment.selectScanObject(scanObject);
                return;
            default:
                this.fragment.selectAccuracyMode(AccuracyMode.HighAccuracyMode);
                return;
        }
    }
}
