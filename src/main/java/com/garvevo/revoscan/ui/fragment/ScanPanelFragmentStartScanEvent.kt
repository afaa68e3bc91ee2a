/*
 * Prepares the camera when a scan is entered. It resets the depth exposure and the continue-scan
 * flag. Then it either opens the camera for the global marker picker or switches to RGB mode and
 * restarts the preview, and it refreshes the UI on the main thread. Exceptions are printed and
 * swallowed. The finally block always clears the one-shot skip flag, and it hides the loading
 * indicator only on the non-picker path.
 */
package com.garvevo.revoscan.ui.fragment

import app.common.LogUtil
import app.common.SettingsStore
import debug.DebugLog
import app.livedata.SharedEventHub
import com.garvevo.revoscan.bean.DepthExposureBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.delay

internal suspend fun ScanPanelFragment.startScanEvent(gmPickerNewEnter: Boolean) {
    DebugLog.d(
        StringBuilder().append("liveData_CreateOrUseFramePointScan: ")
            .append(NewCameraMgr.getInstance().currentWorkType).append(" gmPickerNewEnter="),
        gmPickerNewEnter
    )
    try {
        CommonConfig.curDepthExposure =
            DepthExposureBean(1, false)
        isContinueScan = false
        if (gmPickerNewEnter) {
            // Stored settings are skipped only when the saved surface type is the parallel-line
            // ordinal.
            CommonConfig.notNeedLoadSetting =
                SettingsStore.getSurfaceType() == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
            CommonConfig.isBackScanPage = true
            mViewModule.openCameraForGlobalMarker(requireActivity())
        } else {
            NewCameraMgr.getInstance().switchToRgbMode()
            // Gives the RGB mode switch 300 ms to settle before the preview restarts.
            delay(300)
            LogUtil.info("=============liveData_showScanPageLoading  显示loading  true")
            mViewModule.restartCameraPreview2()
        }
        withContext(Dispatchers.Main) {
            refreshAfterScanCreate(gmPickerNewEnter)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        CommonConfig.skipResumeDataStreamOnceGlobalMarkerPickerNew = false
        if (!gmPickerNewEnter) {
            SharedEventHub.showScanPageLoading().postValue(false)
        }
    }
}
