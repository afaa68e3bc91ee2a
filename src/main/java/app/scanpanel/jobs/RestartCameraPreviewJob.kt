package app.scanpanel.jobs

import app.livedata.SharedEventHub
import launcher.CoroutineLauncher
import com.garvevo.revoscan.vm.ScanPanelViewModule
import kotlinx.coroutines.Dispatchers

/**
 * 重新打开相机预览（resetPreview）。
 */
class RestartCameraPreviewJob(private val module: ScanPanelViewModule) {

    suspend fun execute() {
        CoroutineLauncher.runOn(Dispatchers.IO) {
            // Unlike the open jobs, this runs on Dispatchers.IO and leaves isOpenCameraIng untouched.
            module.restartCameraPreviewSync()
            SharedEventHub.cameraPreviewRefresh.postValue(null)
        }
    }
}
