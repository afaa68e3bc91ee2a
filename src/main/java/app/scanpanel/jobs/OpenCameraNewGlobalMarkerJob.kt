/*
 * Shows the loading indicator, destroys and restarts the camera scan within the module's
 * timeoutMillis limit, then posts a camera preview refresh, all on Dispatchers.Default. The
 * finally block turns loading off and clears module.isOpenCameraIng whether the restart finishes,
 * times out or throws. Camera open state is logged before and after, with the elapsed time
 * measured from dtStart.
 */
package app.scanpanel.jobs

import app.common.LogUtil
import app.common.SettingsStore
import app.livedata.SharedEventHub
import launcher.CoroutineLauncher
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.vm.ScanPanelViewModule
import kotlinx.coroutines.Dispatchers

/**
 * 打开相机（新建全局标记点工程）：loading=ON -> 重开相机（带超时保护） -> loading=OFF。
 * 对应 ScanPanelViewModule.openCameraNewGlobalMarkerProject。
 */
class OpenCameraNewGlobalMarkerJob(private val module: ScanPanelViewModule) {

    suspend fun execute() {
        CoroutineLauncher.runOn(Dispatchers.Default) {
            val dtStart = System.currentTimeMillis()
            SharedEventHub.loadingState.value.postValue(true)
            LogUtil.info("[GMFS] openCameraNewGlobalMarkerProject loading=ON reopenCamera")
            try {
                val before = NewCameraMgr.getInstance().isCameraOpened
                LogUtil.info("[GainSync][VERIFY] openCameraNewGlobalMarkerProject begin openedBefore=$before surface=${SettingsStore.getSurfaceType()}")
                // null 表示在 timeoutMillis 内未完成
                val res =
                    CoroutineLauncher.runWithTimeout(module.timeoutMillis) {
                        // Teardown comes before restartNewScan so the new scan starts from a
                        // destroyed camera, and both calls count against the same timeout.
                        NewCameraMgr.getInstance().destroy()
                        NewCameraMgr.getInstance().restartNewScan()
                    }
                // A timeout is only logged; the job carries on and still posts the preview
                // refresh.
                if (res == null) LogUtil.error("[GMFS] openCameraNewGlobalMarkerProject TIMEOUT ${module.timeoutMillis}ms force close loading (openCamera hang)")
                val dt = System.currentTimeMillis() - dtStart
                val after = NewCameraMgr.getInstance().isCameraOpened
                LogUtil.info("[GainSync][VERIFY] openCameraNewGlobalMarkerProject openCamera returned dtMs=$dt openedAfter=${if (after) true else false} (首帧前常为 false)")
                SharedEventHub.cameraPreviewRefresh.postValue(null)
            } finally {
                // This runs in finally so a hang or an exception cannot leave loading stuck on.
                SharedEventHub.loadingState.value.postValue(false)
                LogUtil.info("[GMFS] openCameraNewGlobalMarkerProject loading=OFF dtMs=${System.currentTimeMillis() - dtStart}")
                module.isOpenCameraIng = false
            }
        }
    }
}
