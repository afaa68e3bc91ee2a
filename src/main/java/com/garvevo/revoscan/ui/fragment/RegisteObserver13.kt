/*
 * Opens the fragment's project by name, writes the given point count into its point-cloud info,
 * and saves the project.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.logic.ScanProjectBase

internal fun ProcessPanelFragment.registeObserver13(cloudPointNum: Int) {
    ScanProjectBase.openProject(projectName)
    val pointCloudInfo =
        ScanProjectSdkProcessor.getPointCloudInfo() ?: Revo6Info.PointCloudInfo()
    pointCloudInfo.pointCount = cloudPointNum
    ScanProjectSdkProcessor.setPointCloudInfo(pointCloudInfo)
    ScanProjectSdkProcessor.saveProject()
}
