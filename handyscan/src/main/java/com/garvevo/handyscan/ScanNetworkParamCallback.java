/*
 * Reacts to NetCamera's network-parameter reply. A pending stop (isStopBtn) is cleared and
 * createProject(false) runs. Otherwise the device-finding popup is dismissed on the UI thread, the
 * network monitor is stopped, and OneNetSelect runs on a new thread. Errors are ignored.
 */
package com.garvevo.handyscan;

import com.garvevo.net.NetCamera;

class ScanNetworkParamCallback implements NetCamera.NetworkParamback {
    final ScanActivity activity;

    ScanNetworkParamCallback(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        if (this.activity.isStopBtn) {
            this.activity.isStopBtn = false;
            this.activity.createProject(false);
        } else {
            this.activity.runOnUiThread(new DismissDevFindingPopupRunnable(this));

            try {
                if (this.activity.mNetMonitor != null) {
                    this.activity.mNetMonitor.stopMointer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            (new Thread(() -> {
                this.activity.OneNetSelect();
            })).start();
        }
    }

    @Override
    public void onError() {
    }
}
