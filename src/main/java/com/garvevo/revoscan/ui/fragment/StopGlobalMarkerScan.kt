/*
 * Marks the scan uninitialized, returns the camera to RGB mode, stops the scan SDK, waits 100 ms,
 * then reports the double IR frame as complete. One second later the main handler calls
 * notifyScanStopped, which hides the loading indicator by posting false to the shared event.
 */
package com.garvevo.revoscan.ui.fragment

import app.common.LogUtil
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.logic.NewCameraMgr
import kotlinx.coroutines.delay

fun notifyScanStopped() {
    SharedEventHub.showScanPageLoading().postValue(false)
}

internal suspend fun ScanPanelFragment.stopGlobalMarkerScan() {
    LogUtil.info("=====btnFinish===================stopScan")
    NewCameraMgr.getInstance().isScanInitialized = false
    NewCameraMgr.getInstance().switchToRgbMode()
    ScanManageSdkProcessor.stopScan()
    delay(100)
    LogUtil.info("=====btnFinish===================doubleIRFrameComplete")
    NewCameraMgr.getInstance().doubleIRFrameComplete(true)
    LogUtil.info("=====btnFinish===================stopCameraPreview")
    if (App.instance != null && BaseApplication.mainHandler != null) {
        BaseApplication.mainHandler?.postDelayed(
            { notifyScanStopped() },
            1000
        )
    }
}
