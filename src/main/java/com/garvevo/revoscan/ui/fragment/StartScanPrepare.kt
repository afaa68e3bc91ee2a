/*
 * Clears the current work type's project data. For serial numbers that DeviceModels reports as
 * having an RGB camera, it sets the RGB work type's auto-exposure parameter to zero through the
 * camera SDK.
 */
package com.garvevo.revoscan.ui.fragment

import device.DeviceModels
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.ParmType
import com.garvevo.module.camerasdk.WorkParm
import com.garvevo.module.camerasdk.WorkType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase

fun ScanPanelFragment.startScanPrepare(serialNum: String) {
    val currentWorkType = NewCameraMgr.getInstance().currentWorkType
    ScanProjectBase.clearProjectData(currentWorkType)

    if (DeviceModels.hasRgbCamera(serialNum)) {
        CameraSdkProcessor.setWorkParm(
            WorkType.WORK_TYPE_RGB,
            ParmType.PARAM_TYPE_AUTO_EXPOSURE,
            WorkParm().apply {
                // Only autoExposureValue is set; other WorkParm fields keep their defaults.
                autoExposureValue = 0F
            },
        )
    }
}
