/*
 * Posts a scan-panel step as a Runnable with no held state. Selector 0 signals state13 with null,
 * and any other value stops scanning through ScanProjectBase.
 */
package com.garvevo.revoscan.ui.fragment;

import com.garvevo.revoscan.logic.ScanProjectBase;

import app.livedata.SharedEventHub;

public final class ScanPanelAltTask implements Runnable {
    public final int selector;

    public ScanPanelAltTask(int i) {
        this.selector = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                SharedEventHub.state13.postValue(null);
                return;
            default:
                ScanProjectBase.stopScanning();
                return;
        }
    }
}
