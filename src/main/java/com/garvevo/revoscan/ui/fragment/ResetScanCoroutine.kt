/*
 * Works like the limit reset but leaves scan-limit state untouched. Off the back-scan page it
 * destroys the camera, clears continue-scan and reopens the camera, then posts the dialog
 * dismissal.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.vm.ScanPanelViewModule

internal fun ScanPanelFragment.resetScanCoroutine() {
    if (!CommonConfig.isBackScanPage) {
        NewCameraMgr.getInstance().destroy()
        isContinueScan = false
        (this.mViewModule as ScanPanelViewModule).openCameraForConnect(requireActivity())
    }
    if (App.currentInstance != null) {
        BaseApplication.instance.mainHandler?.post { dismissShowDialog() }
    }
}

private fun ScanPanelFragment.dismissShowDialog() {
    if (this.showDialog != null) {
        val dialog = showDialog!!
        // The dialog reference is cleared only when the dialog was showing.
        if (dialog.isShowing) {
            showDialog!!.dismiss()
            showDialog = null
        }
    }
}
