/*
 * LiveData observer for ScanPanelFragment that casts each emission to the type its selector
 * expects, ranging from Integer and Float to Void and DeviceConnInfo, and passes it on.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.ble.bean.DeviceConnInfo;

public final class ScanPanelObserverFifthRouter implements Observer {

    public final int selector;
    public final ScanPanelFragment target;

    public ScanPanelObserverFifthRouter(ScanPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                target.onExitPickerCreateNew((Integer) value);
                break;
            case 1:
                // A Void cast accepts only null, so these selectors treat the emission as a bare
                // signal.
                target.onCameraOpenedUpdate((Void) value);
                break;
            case 2:
                target.onHideShowCameraKey((Void) value);
                break;
            case 3:
                target.hideTipMsg((Void) value);
                break;
            case 4:
                ScanPanelFragment.onScanFloatValueChanged(target, (Float) value);
                break;
            default:
                // Any selector from 5 up goes through the Companion handler.
                ScanPanelFragment.Companion.onBleConnInfoChanged(target, (DeviceConnInfo) value);
                break;
        }
    }
}
