package com.garvevo.revoscan.vm;

import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.revoscan.bean.ConnectInfo;

import app.shared.core.camera.CameraHolder;
import app.common.LogUtil;
import app.main.device.data.DeviceModule;
import app.main.device.manager.BaseCameraMgr;

import kotlin.jvm.internal.Intrinsics;

/**
 * Forwards connection changes to connectInfoData as ConnectInfo values. postValue accepts any
 * thread, and observers see only the latest value if several arrive before delivery.
 */
public final class CameraConnectionListener implements BaseCameraMgr.CameraListener {
    public CameraConnectionListener() {
    }

    @Override
    public void onDisConnectCamera(ScannerInfo scannerInfo) {
        Intrinsics.checkNotNullParameter(scannerInfo, "scannerInfo");
        LogUtil.debug("", Intrinsics.stringPlus("onDisConnectCamera ", scannerInfo.getSerial()));
        // Only disconnect writes the manager's connected flag. onConnectCamera leaves it
        // unchanged.
        CameraHolder.getCameraMgr().connected = false;
        DeviceModule.deviceModule.connectInfoData().postValue(new ConnectInfo(false, scannerInfo.getSerial(), scannerInfo.getConnectMode(), scannerInfo.getFirmwareVersion()));
    }

    @Override
    public void onConnectCamera(ScannerInfo scannerInfo) {
        Intrinsics.checkNotNullParameter(scannerInfo, "scannerInfo");
        LogUtil.debug("", Intrinsics.stringPlus("onConnectCamera ", scannerInfo.getSerial()));
        DeviceModule.deviceModule.connectInfoData().postValue(new ConnectInfo(true, scannerInfo.getSerial(), scannerInfo.getConnectMode(), scannerInfo.getFirmwareVersion()));
    }
}
