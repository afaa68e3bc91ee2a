/*
 * Opens the fragment's project by name, stores the given vertex and face counts in its mesh info,
 * and saves the project.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.logic.ScanProjectBase

internal fun ProcessPanelFragment.registeObserver14(vertexCount: Int, faceCount: Int) {
    ScanProjectBase.openProject(projectName)
    // If getMeshInfo returns null, a new default MeshInfo is used, so both counts are still
    // written and saved.
    val meshInfo = ScanProjectSdkProcessor.getMeshInfo(false) ?: Revo6Info.MeshInfo()
    meshInfo.vertexCount = vertexCount
    meshInfo.faceCount = faceCount
    ScanProjectSdkProcessor.setMeshInfo(meshInfo)
    ScanProjectSdkProcessor.saveProject()
}
