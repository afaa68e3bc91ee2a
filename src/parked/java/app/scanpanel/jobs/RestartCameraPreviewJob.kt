package app.scanpanel.jobs

import app.livedata.SharedEventHub
import launcher.CoroutineLauncher
import com.garvevo.revoscan.vm.ScanPanelViewModule
import g7.f0_2

/**
 * 重新打开相机预览（resetPreview）。
 */
class RestartCameraPreviewJob(private val module: ScanPanelViewModule) {

    suspend fun execute() {
        CoroutineLauncher.runOn(f0_2.b) {
            // Unlike the open jobs, this runs on f0_2.b and leaves isOpenCameraIng untouched.
            module.restartCameraPreviewSync()
            SharedEventHub.cameraPreviewRefresh.postValue(null)
        }
    }
}
