/*
 * Holds two fragment extensions on the scan setup path. The first resets the depth exposure and
 * the continue flag, then opens the camera through the view model. The second runs after a scan is
 * created: it refreshes the capture area views, reapplies depth gain from the scan parameters and
 * updates the global marker chrome. Both post BeforeScan to the shared scan status.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.revoscan.bean.DepthExposureBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.vm.ScanPanelViewModule
import app.common.LogUtil
import app.common.SettingsStore
import app.livedata.SharedEventHub

/** Handle CreateOrUse → set loading, reset settings, open camera. */
internal fun ScanPanelFragment.showScanLoadingAndOpenCamera() {
    LogUtil.info("liveData_CreateOrUseFramePointScan: ${NewCameraMgr.getInstance().projectName}")
    try {
        // Exposure restarts at 1 before the camera opens; any exception here, including a failed
        // view model cast, is printed and swallowed, and the steps after it do not run.
        CommonConfig.curDepthExposure = DepthExposureBean(1, false)
        isContinueScan = false
        LogUtil.info("=============liveData_showScanPageLoading  显示loading  true")
        (mViewModule as ScanPanelViewModule).openCamera(requireActivity())
        SharedEventHub.getScanStatus().postValue(ScanStatus.BeforeScan)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/** After scan create: reset capture-area sync, apply gain, global flow chrome. */
internal fun ScanPanelFragment.refreshAfterScanCreate(gmPickerNewEnter: Boolean) {
    SharedEventHub.getScanStatus().postValue(ScanStatus.BeforeScan)
    refreshPhotoViewScanAreaMode()
    syncPhotoEntryVisibility()
    updateScanDetecViewParam()
    val gainCur = CommonConfig.curDepthExposure
    LogUtil.info(
        "[GainSync][VERIFY] CreateOrUse before applyGain gmNew=$gmPickerNewEnter opened=${NewCameraMgr.getInstance().isCameraOpened} curDepthExposure=${gainCur?.exposure} filled=${gainCur?.filled} surface=${SettingsStore.getSurfaceType()} scanMode=${SettingsStore.getScanMode()}"
    )
    depthCameraSettingHandle.applyDepthGainFromScanParams(true, "CreateOrUseFramePointScan")
    applyGlobalMarkerCreateFlowChrome()
    refreshMarkerScanStatsVisibility()
}
