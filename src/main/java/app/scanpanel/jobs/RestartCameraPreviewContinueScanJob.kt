/*
 * Reopens the camera to continue scanning projectName by destroying it, opening it again in
 * CONTINUE_SCAN mode and posting a preview refresh. It touches no loading state, timeout or
 * isOpenCameraIng flag.
 */
package app.scanpanel.jobs

import app.livedata.SharedEventHub
import launcher.CoroutineLauncher
import com.garvevo.revoscan.bean.ScanReopenMode
import com.garvevo.revoscan.logic.NewCameraMgr
import kotlinx.coroutines.Dispatchers

/**
 * 断点续扫相机重开：destroy -> reopen(continueScan)。
 */
class RestartCameraPreviewContinueScanJob(private val projectName: String) {

    suspend fun execute() {
        CoroutineLauncher.runOn(Dispatchers.Default) {
            NewCameraMgr.getInstance().destroy()
            val mgr = NewCameraMgr.getInstance()
            mgr.openContinueScan(projectName, ScanReopenMode.CONTINUE_SCAN)
            SharedEventHub.cameraPreviewRefresh.postValue(null)
        }
    }
}
