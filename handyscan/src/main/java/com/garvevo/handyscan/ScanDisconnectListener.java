/*
 * When NetCamera reports a disconnect, starts a NetCamera.connectStatue check and routes its
 * result to ScanConnectStatusCallback, then returns 0.
 */
package com.garvevo.handyscan;

import com.garvevo.net.NetCamera;
import com.garvevo.utils.DeviceType;

class ScanDisconnectListener implements NetCamera.DisconnectListener {
    final ScanActivity activity;

    ScanDisconnectListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public int onDeviceDisconnect() {
        String connectIp = "";
        // Only POP and SENSE_PRO devices pass the camera's IP; other or null device types pass an
        // empty string.
        if (this.activity.deviceType != null && (this.activity.deviceType == DeviceType.POP || this.activity.deviceType == DeviceType.SENSE_PRO)) {
            connectIp = this.activity.mNetCamera.getIP();
        }

        NetCamera.connectStatue(connectIp, new ScanConnectStatusCallback(this));
        return 0;
    }
}
