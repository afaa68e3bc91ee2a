/*
 * Handles the result of the NetCamera.connectStatue check started by ScanDisconnectListener.
 * Failure shows the wifi-off icon via a post to the icon's view. Success sends
 * MSG_BTN_WIFI_GET_AGAIN only while inputStreamValid is set.
 */
package com.garvevo.handyscan;

import com.garvevo.net.NetCamera;

class ScanConnectStatusCallback implements NetCamera.NetworkCallback {
    final ScanDisconnectListener owner;

    ScanConnectStatusCallback(ScanDisconnectListener owner) {
        this.owner = owner;
    }

    @Override
    public void onError() {
        this.owner.activity.connectFlagView.post(() -> {
            this.owner.activity.connectFlagView.setImageResource(R.drawable.wifi_off);
        });
    }

    @Override
    public void onSuccess() {
        if (this.owner.activity.inputStreamValid) {
            this.owner.activity.handlerBtn.sendEmptyMessage(ScanActivity.MSG_BTN_WIFI_GET_AGAIN);
        }
    }
}
