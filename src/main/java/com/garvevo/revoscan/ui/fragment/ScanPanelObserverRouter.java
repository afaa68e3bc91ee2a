/*
 * LiveData observer with eight branches into ScanPanelFragment. Each selector fixes the emission
 * type, covering auto exposure data, connection info, laser step, a boolean state, registration
 * error codes and bare signals.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.module.scanmanange.ScanRegErrorCode;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.LineScanAutoExposureUiBean;

public final class ScanPanelObserverRouter implements Observer {

    public final int selector;
    public final ScanPanelFragment target;

    public ScanPanelObserverRouter(ScanPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                // The fragment is passed to its own method as an extra argument.
                target.applyLineScanAutoExposure(target, (LineScanAutoExposureUiBean) value);
                break;
            case 1:
                target.onScanStartEvent((Void) value);
                break;
            case 2:
                target.onDeviceConnectChanged((ConnectInfo) value);
                break;
            case 3:
                target.onLaserStep((Integer) value);
                break;
            case 4:
                target.onUpdateScanExposure((Void) value);
                break;
            case 5:
                // Selectors 5 and 6 go through Companion or static helpers that receive the
                // fragment explicitly.
                ScanPanelFragment.Companion.onScanBooleanChanged(target, (Boolean) value);
                break;
            case 6:
                ScanPanelFragment.onScanRegError(target, (ScanRegErrorCode) value);
                break;
            default:
                // Selectors from 7 up treat the emission as a Void signal, so only null is
                // accepted.
                target.onScanSettingsOverlayShown((Void) value);
                break;
        }
    }
}
