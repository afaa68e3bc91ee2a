/*
 * Turns scanner attach and detach callbacks into ConnectInfo events on the shared connect-info
 * stream, carrying each scanner's serial, connect mode and firmware version with whether it is
 * connected. Detaching also clears the camera manager's connected flag before the event goes out.
 */
package com.garvevo.revoscan.vm;

import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.revoscan.bean.ConnectInfo;

import app.common.LogUtil;
import app.livedata.SharedEventHub;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ScanProjectBase;

import kotlin.jvm.internal.Intrinsics;

public final class CameraConnectionListener implements ScanProjectBase.ScannerCallback {
    public CameraConnectionListener() {
    }

    @Override
    public void onScannerDetached(ScannerInfo scannerInfo) {
        // Throws at once on a null scanner, before anything is logged or posted.
        Intrinsics.checkNotNullParameter(scannerInfo, "scannerInfo");
        LogUtil.debug("", Intrinsics.stringPlus("onDisConnectCamera ", scannerInfo.getSerial()));
        // Only disconnect writes the manager's connected flag. onScannerAttached leaves it
        // unchanged.
        NewCameraMgr.getInstance().connected = false;
        SharedEventHub.getConnectInfo().postValue(new ConnectInfo(false, scannerInfo.getSerial(), scannerInfo.getConnectMode(), scannerInfo.getFirmwareVersion()));
    }

    @Override
    public void onScannerAttached(ScannerInfo scannerInfo) {
        Intrinsics.checkNotNullParameter(scannerInfo, "scannerInfo");
        LogUtil.debug("", Intrinsics.stringPlus("onConnectCamera ", scannerInfo.getSerial()));
        // The event's connected value is true here and false on detach; the other three fields
        // come from the scanner in the same order both times.
        SharedEventHub.getConnectInfo().postValue(new ConnectInfo(true, scannerInfo.getSerial(), scannerInfo.getConnectMode(), scannerInfo.getFirmwareVersion()));
    }
}
