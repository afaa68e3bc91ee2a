/*
 * Observer for a ScanPanelFragment that casts each change to the type its kind expects and passes
 * it to one handler. Some handlers are static, some are on the fragment and some are on its
 * Companion. Kinds 2 and 3 cast to Void, so only null may arrive, and kind 6 ignores the value.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.MarkerScanUiStats;
import com.garvevo.revoscan.bean.ProjectScanEvent;
import com.garvevo.revoscan.comm.ScanStatus;

import java.util.List;

public final class ScanPanelChangeDispatcher implements Observer {

    public final int kind;
    public final ScanPanelFragment fragment;

    public ScanPanelChangeDispatcher(ScanPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: ScanPanelFragment.onScanStatusChanged(fragment, (ScanStatus) value); break;
            // The fragment is passed both as the receiver and as the first argument.
            case 1: fragment.dispatchStartScanEvent73(fragment, (ProjectScanEvent) value); break;
            case 2: ScanPanelFragment.onCameraOpened(fragment, (Void) value); break;
            case 3: fragment.onConnectInfoChanged((Void) value); break;
            case 4: ScanPanelFragment.onDeviceKeyEvent(fragment, (Integer) value); break;
            case 5: ScanPanelFragment.Companion.onMarkerScanUiStats(fragment, (MarkerScanUiStats) value); break;
            // The changed value is not read; the change only reapplies the marker-flow chrome.
            case 6: fragment.applyGlobalMarkerCreateFlowChrome(); break;
            case 7: ScanPanelFragment.updateScanDetectDatas(fragment, (List) value); break;
            // Any kind above 7, or below 0, is treated as a scan page change and needs an Integer.
            default: ScanPanelFragment.Companion.onScanPageChanged(fragment, (Integer) value);
        }
    }
}
