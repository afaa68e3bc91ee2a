/*
 * When not on the back-scan page, this destroys the camera and clears continue-scan and every
 * scan-limit field in ExitPickerStore. It then posts 0 to the shared state and reopens the camera
 * through the view model. In every case it then posts a main-thread dismissal of the open dialog,
 * if the app instance exists.
 */
package com.garvevo.revoscan.ui.fragment

import app.common.LogUtil
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.vm.ScanPanelViewModule
import ipc.ExitPickerStore

internal fun ScanPanelFragment.resetLimitCoroutine() {
    if (!CommonConfig.isBackScanPage) {
        val cam = NewCameraMgr.getInstance()
        cam.destroy()
        isContinueScan = false
        // reset the scan limit state
        ExitPickerStore.limitLocked = false
        ExitPickerStore.limitCount = 0
        ExitPickerStore.limitAmount = 0.0
        ExitPickerStore.limitStartTime = 0L
        ExitPickerStore.limitLastTime = 0L
        LogUtil.info("[SCANLIMIT] resetLimit limitLocked=NO, A0 清零")
        // Observers of this shared state receive 0 after the limit fields are zeroed.
        SharedEventHub.getState15().postValue(0)
        LogUtil.info("111111111111111111111111 $isContinueScan")
        (mViewModule as ScanPanelViewModule).openCameraForConnect(requireActivity())
    }
    if (App.currentInstance != null) {
        BaseApplication.instance.mainHandler?.post { dismissShowDialog() }
    }
}

private fun ScanPanelFragment.dismissShowDialog() {
    if (this.showDialog != null) {
        val dialog = showDialog!!
        if (dialog.isShowing) {
            showDialog!!.dismiss()
            showDialog = null
        }
    }
}
