package com.garvevo.revoscan.vm;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.viewmodule.BaseViewModule;
import com.garvevo.revoscan.logic.NewCameraMgr;

import app.shared.core.camera.CameraHolder;
import app.common.LogUtil;
import app.main.device.manager.BaseCameraMgr;

import java.util.Objects;

/**
 * 监听相机连接状态
 */
public final class DeviceInfoViewModule extends BaseViewModule {
    public final BaseCameraMgr.CameraListener cameraListener;

    public DeviceInfoViewModule() {
        cameraListener = new CameraConnectionListener();
        BaseCameraMgr cameraMgr = CameraHolder.getCameraMgr();
        if (!cameraMgr.listeners.contains(cameraListener)) {
            cameraMgr.listeners.add(cameraListener);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        // The cast assumes the holder's manager is a NewCameraMgr. Any other manager throws
        // ClassCastException here.
        NewCameraMgr cameraMgr = (NewCameraMgr) CameraHolder.getCameraMgr();
        LogUtil.debug("", "");
        if (cameraMgr.pendingRelease) {
            // Restart the manager's delayed release
            Objects.requireNonNull(BaseApplication.instance);
            // Removing before posting keeps a single pending release, so the 2000 ms delay
            // restarts now instead of queueing a second run.
            BaseApplication.instance.handler.removeCallbacks(cameraMgr.releaseRunnable);
            Objects.requireNonNull(BaseApplication.instance);
            BaseApplication.instance.handler.postDelayed(cameraMgr.releaseRunnable, 2000L);
        }
        CameraHolder.getCameraMgr().listeners.remove(cameraListener);
    }
}
