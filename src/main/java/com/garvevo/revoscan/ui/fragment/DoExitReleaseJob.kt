/*
 * Saves the open project's result state when leaving the process panel, then releases the UI.
 * doExitRelease opens the project and reads its scan step. For Texture, Mesh or PointCloud it
 * records the matching result file in the project info and saves the project; other steps or a
 * failed open skip this. It then captures a model screenshot, waits, saves the clip, and refreshes
 * the model cache under the fragment's write lock. Finally, if the app instance exists, it posts
 * hideAndRun to the main handler, which clears the processing state and runs the caller's
 * runnable.
 */
package com.garvevo.revoscan.ui.fragment

import app.common.LogUtil
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.module.scanmanange.ScanStep
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import kotlin.concurrent.withLock
import kotlinx.coroutines.delay

object DoExitReleaseJob {

    suspend fun doExitRelease(thisFragment: ProcessPanelFragment, runnable: Runnable) {
        LogUtil.info("doExitRelease start")
        NewCameraMgr.getInstance()
        val curOpenedProjectName = thisFragment.projectName
        if (ScanProjectBase.openProject(curOpenedProjectName)) {
            val projectDir = ScanProjectBase.getProjectDir(curOpenedProjectName)
            val type = ScanProjectBase.getProjectScanStep(projectDir)
            // The step is stored as an ordinal, so it is compared with ScanStep ordinals. For
            // example, a project at the Texture step records the textured mesh, not the plain
            // mesh.
            if (type == ScanStep.Texture.ordinal) {
                val textureFile = ScanProjectBase.findTexturedMeshFile(curOpenedProjectName)
                if (textureFile == null) {
                    LogUtil.info("textureFile is null")
                } else {
                    LogUtil.info("textureFile ${textureFile.absolutePath}")
                    // Existing mesh info is reused so that only texture and file change, and a
                    // fresh MeshInfo is created when none exists. The file is stored as /meshs/
                    // plus the name, so model.obj becomes /meshs/model.obj.
                    var meshInfo = ScanProjectSdkProcessor.getMeshInfo(true)
                    if (meshInfo == null) {
                        meshInfo = Revo6Info.MeshInfo()
                    }
                    meshInfo.texture = true
                    meshInfo.file = "/meshs/" + textureFile.name
                    ScanProjectSdkProcessor.setMeshInfo(meshInfo)
                    ScanProjectSdkProcessor.saveProject()
                }
            } else if (type == ScanStep.Mesh.ordinal) {
                val meshFile = ScanProjectBase.findMeshFile(curOpenedProjectName)
                if (meshFile == null) {
                    LogUtil.info("meshFile is null")
                } else {
                    LogUtil.info("meshFile ${meshFile.absolutePath}")
                    var meshInfo = ScanProjectSdkProcessor.getMeshInfo(false)
                    if (meshInfo == null) {
                        meshInfo = Revo6Info.MeshInfo()
                    }
                    meshInfo.texture = false
                    meshInfo.file = "/meshs/" + meshFile.name
                    ScanProjectSdkProcessor.setMeshInfo(meshInfo)
                    ScanProjectSdkProcessor.saveProject()
                }
            } else if (type == ScanStep.PointCloud.ordinal) {
                val fuseFile = ScanProjectBase.findFusedPointCloudFile(curOpenedProjectName)
                if (fuseFile != null) {
                    LogUtil.info("fuseFile ${fuseFile.absolutePath}")
                    var pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo()
                    if (pointCloudInfo == null) {
                        pointCloudInfo = Revo6Info.PointCloudInfo()
                    }
                    // Only the file field is changed, and it is set to /pointclouds/ plus the
                    // fused file's name.
                    pointCloudInfo.file = "/pointclouds/" + fuseFile.name
                    ScanProjectSdkProcessor.setPointCloudInfo(pointCloudInfo)
                    ScanProjectSdkProcessor.saveProject()
                } else {
                    LogUtil.info("fuseFile is null")
                }
            }
        }
        // Rotation falls back to 0 when the fragment has no previewRotationHelper.
        ModelProcessSdkProcessor.modelScreenCapture(
            false,
            thisFragment.previewRotationHelper?.getPreviewRotation() ?: 0)

        delay(200)

        ModelProcessSdkProcessor.modelClipSave()
        // The write lock keeps the cache update from overlapping other holders of
        // modelProcessLifecycleLock.
        thisFragment.modelProcessLifecycleLock.writeLock().withLock {
            val modelProcessor = ScanProcessor.getInstance()
            modelProcessor.updateModelCache()
        }

        LogUtil.info("doExitRelease end")
        // When App.currentInstance or mainHandler is null, nothing is posted and the runnable
        // never runs.
        if (App.currentInstance != null ) {
            BaseApplication.instance.mainHandler?.post(
                Runnable {
                    hideAndRun(runnable)
                }
            )
        }
    }

    /**
     * Runs on the main thread when posted from doExitRelease. postValue delivers false later
     * through the main looper, so observers may see it after the runnable has already run.
     */
    fun hideAndRun(runnable: Runnable) {
        SharedEventHub.processingState.postValue(false)
        runnable.run()
    }
}
