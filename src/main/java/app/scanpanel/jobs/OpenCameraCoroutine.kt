/*
 * Restarts a new scan on the IO dispatcher, then posts the camera-opened event and clears the view
 * model's isOpenCameraIng flag.
 */
package app.scanpanel.jobs

import app.common.LogUtil
import app.livedata.SharedEventHub
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.vm.ScanPanelViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 原 ScanPanelViewModule.openCamera 里的协程体（ScanPanelViewModule.kt:186）
 */
suspend fun OpenCameraCoroutine(scanPanelVM: ScanPanelViewModule) {
    withContext(Dispatchers.IO) {
        LogUtil.info("=============openCamera [GUARD] coroutine start")
        // A failure is logged and rethrown, so on that path the event is not posted and
        // isOpenCameraIng is not cleared.
        try {
            NewCameraMgr.getInstance().restartNewScan()
        } catch (e: Exception) {
            LogUtil.error("=============openCamera [GUARD] EXCEPTION in NewCameraMgr.openCamera: ${e.javaClass.simpleName}: ${e.message}")
            throw e
        }
        SharedEventHub.cameraOpenedEvent().postValue(null)
        // Cleared only after the event is posted.
        scanPanelVM.isOpenCameraIng = false
        LogUtil.info("=============openCamera [GUARD] set isOpenCameraIng=false (normal finish)")
    }
}
