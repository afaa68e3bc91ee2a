/*
 * LiveData observer that routes seven ScanPanelFragment updates, from key and surface signals to
 * scan project info and fill-light state, casting the emission according to the selector.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.ScanProjectInfoBean;

public final class ScanPanelStatusObserverRouter implements Observer {

    public final int selector;
    public final ScanPanelFragment target;

    public ScanPanelStatusObserverRouter(ScanPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                // The Void casts here and in selectors 2 and 3 accept only null emissions.
                target.onLineScanSurfaceUiUpdate((Void) value);
                break;
            case 1:
                // The fragment is passed to its own method.
                target.handleScanSettingTabChanged(target, (Boolean) value);
                break;
            case 2:
                target.onDeviceKeyEvent((Void) value);
                break;
            case 3:
                target.onFullscreenToggleKey((Void) value);
                break;
            case 4:
                target.onScanProjectInfoChanged((ScanProjectInfoBean) value);
                break;
            case 5:
                target.onRgbFillLightChanged((Boolean) value);
                break;
            default:
                // Selectors from 6 up reach the Companion trace-button handler with a Boolean.
                ScanPanelFragment.Companion.onTraceButtonVisible(target, (Boolean) value);
                break;
        }
    }
}
