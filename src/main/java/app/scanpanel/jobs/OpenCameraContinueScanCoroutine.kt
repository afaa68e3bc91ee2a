/*
 * Reopens the camera to continue scanning projectId on the IO dispatcher, then posts the
 * camera-opened event.
 */
package app.scanpanel.jobs

import app.livedata.SharedEventHub
import com.garvevo.revoscan.bean.ScanReopenMode
import com.garvevo.revoscan.logic.NewCameraMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 原 ScanPanelViewModule.openCameraContinueScan 里的协程体（ScanPanelViewModule.kt:328）
 */
suspend fun OpenCameraContinueScanCoroutine(reopenMode: ScanReopenMode, projectId: String) {
    withContext(Dispatchers.IO) {
        // Only FROM_DETAIL tears the camera manager down first; other modes reopen on its current
        // state.
        if (reopenMode == ScanReopenMode.FROM_DETAIL) {
            NewCameraMgr.getInstance().destroy()
        }
        NewCameraMgr.getInstance().openContinueScan(projectId, reopenMode)
        // Reached only when openContinueScan returns without throwing.
        SharedEventHub.cameraOpenedEvent().postValue(null)
    }
}
