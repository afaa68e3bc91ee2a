/*
 * Clears the current work type's project data, then locks RGB exposure tagged with the serial
 * number, then posts StartScan from the main dispatcher; it must run inside a coroutine.
 */
package com.garvevo.revoscan.ui.fragment

import app.livedata.SharedEventHub
import app.scan.util.ScanHelper
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ScanPanelFragment.startScanTask(serialNum: String) {
    val currentWorkType = NewCameraMgr.getInstance().currentWorkType
    ScanProjectBase.clearProjectData(currentWorkType)
    ScanHelper.lockRgbExposure("start_scan", serialNum)
    withContext(Dispatchers.Main) {
        SharedEventHub.scanStatus().postValue(ScanStatus.StartScan)
    }
}
