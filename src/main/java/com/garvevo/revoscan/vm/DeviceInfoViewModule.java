/*
 * View model that registers a connection listener with the camera manager when created and removes
 * it when cleared. When cleared while the manager is monitoring, it reschedules the manager's stop
 * task on the application handler to run two seconds later.
 */
package com.garvevo.revoscan.vm;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.LogUtil;
import com.garvevo.revoscan.logic.ScanProjectBase;

import java.util.Objects;

/**
 * 监听相机连接状态
 */
public final class DeviceInfoViewModule extends BaseViewModule {
    /**
     * Kept in a field so onCleared removes the same instance that the constructor added.
     */
    public final ScanProjectBase.ScannerCallback cameraListener;

    public DeviceInfoViewModule() {
        cameraListener = new CameraConnectionListener();
        ScanProjectBase cameraMgr = NewCameraMgr.getInstance();
        if (!cameraMgr.scannerList.contains(cameraListener)) {
            cameraMgr.scannerList.add(cameraListener);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        NewCameraMgr cameraMgr = NewCameraMgr.getInstance();
        LogUtil.debug("", "");
        if (cameraMgr.isMonitoring) {
            // Restart the manager's delayed release
            Objects.requireNonNull(BaseApplication.instance);
            // Cancelling any pending run first leaves a single stop queued, timed 2000 ms from
            // this clear rather than from an earlier one.
            BaseApplication.instance.handler.removeCallbacks(cameraMgr.monitorStopRunnable);
            Objects.requireNonNull(BaseApplication.instance);
            BaseApplication.instance.handler.postDelayed(cameraMgr.monitorStopRunnable, 2000L);
        }
        NewCameraMgr.getInstance().scannerList.remove(cameraListener);
    }
}
