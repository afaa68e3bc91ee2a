/*
 * Restarts the scan on Dispatchers.Default without destroying the camera first, and with no
 * timeout or loading indicator. It then posts a preview refresh and clears the module's
 * isOpenCameraIng flag.
 */
package app.scanpanel.jobs

import launcher.CoroutineLauncher
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.vm.ScanPanelViewModule
import app.livedata.SharedEventHub
import kotlinx.coroutines.Dispatchers

/** 设备连接时打开相机预览。 */
class OpenCameraOnConnectJob(private val module: ScanPanelViewModule) {

    suspend fun execute() {
        CoroutineLauncher.runOn(Dispatchers.Default) {
            NewCameraMgr.getInstance().restartNewScan()
            SharedEventHub.cameraPreviewRefresh.postValue(null)
            module.isOpenCameraIng = false
        }
    }
}
