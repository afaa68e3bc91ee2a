package com.garvevo.revoscan.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanReopenMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.vm.ScanPanelViewModule
import app.common.LogUtil
import app.common.SettingsStore
import app.core.ProjectGroupManager
import app.display.FileUtils2
import app.display.MemoryMonitor
import app.livedata.SharedEventHub
import ipc.ExitPickerStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    private var scanStatus: ScanStatus? = null

    var isContinueScan = false

    private var isCamOnePic = false

    var scanCancelled: Boolean = false

    var isScanTimeCounting = false

    /**
     * Any global marker condition wins over a marker scan mode, so those checks come first.
     */
    private fun isNonGlobalMarkerProject(): Boolean {
        if (shouldShowGlobalMarkerStatsUi()) return false
        if (SettingsStore.getScanMode() == ScanMode.GlobalMarker.ordinal) return false
        if (NewCameraMgr.getInstance().isGlobalMarkerModeOne) return false
        return NewCameraMgr.getInstance().scanMode == ScanMode.Marker.ordinal ||
                SettingsStore.getScanMode() == ScanMode.Marker.ordinal
    }

    /**
     * Cancels the current scan. A project with saved frames keeps them and only this pass is
     * removed; otherwise the camera is torn down and the whole project is deleted before a new
     * scan starts. onComplete runs on the main thread in both cases.
     */
    private fun performDeleteScanContentAfterCancelConfirm(onComplete: (() -> Unit)?) {
        scanCancelled = true
        NewCameraMgr.getInstance().isScanInitialized = false
        // Captured before any reset so the background branch below sees the status at the moment
        // of cancel.
        val statusAtCancel = scanStatus
        LogUtil.info("[CancelScan-Verify] enter isContinueScan=$isContinueScan statusAtCancel=$statusAtCancel")
        stopScanLimitMemoryMonitor()
        if (isScanTimeCounting) {
            isScanTimeCounting = false
            cancelPhotoTimer()
        }
        setKeepScreenOn(false)
        SharedEventHub.getShowLoading().postValue(true)
        requireView().findViewById<ImageView>(R.id.btnUndo).isEnabled = false
        requireView().findViewById<ImageView>(R.id.btnRedo).isEnabled = false
        SharedEventHub.getFrameNum().postValue(0)
        // Scan limit state is reset so the next scan starts unlocked with a zero count and
        // baseline.
        ExitPickerStore.limitLocked = false
        ExitPickerStore.limitCount = 0
        ExitPickerStore.limitA0 = 0.0
        ExitPickerStore.limitStartMark = 0L
        ExitPickerStore.limitLastMark = 0L
        LogUtil.info("[SCANLIMIT] resetLimit limitLocked=NO, A0 清零")
        GlobalScope.launch(Dispatchers.IO) {
            val mgr = NewCameraMgr.getInstance()
            val oldPath = mgr.projectName
            val hasSavedScan = !TextUtils.isEmpty(oldPath) &&
                (mgr.frameCount > 0 || !ScanProjectBase.isEmptyProject(oldPath))
            // A project that already has frames on disk or in memory is handled as a continued
            // scan even when the flag is false, so only this pass is discarded and the flag is set
            // to match.
            var treatAsContinue = isContinueScan || hasSavedScan
            if (treatAsContinue && !isContinueScan) {
                isContinueScan = true
            }
            LogUtil.info(
                "[CancelScan-Verify] isContinueScan=$isContinueScan hasSavedScan=$hasSavedScan treatAsContinue=$treatAsContinue oldFrameNum=${mgr.frameCount}"
            )
            if (treatAsContinue) {
                delay(100L)
                ScanManageSdkProcessor.removeCurScannedData()
                var scanInfo = ScanProjectSdkProcessor.getScanInfo()
                if (scanInfo == null) {
                    scanInfo = Revo6Info.ScanInfo()
                }
                // After the current pass is removed, vfCount is rewritten from the remaining frame
                // count and the project is saved, so the stored count matches what is left.
                scanInfo.vfCount = mgr.frameCount
                ScanProjectSdkProcessor.setScanInfo(scanInfo)
                ScanProjectSdkProcessor.saveProject()
                LogUtil.info(
                    "[CancelScan-Verify] after removeCurScannedData: isEmptySubProject=${ScanProjectBase.isEmptyProject(
                        oldPath
                    )} dir=${
                        File(ScanProjectBase.getProjectDir(oldPath)).listFiles()
                            ?.joinToString { it.name }
                    }"
                )
                // A frame count of zero means nothing earlier survives, so the cache and preview
                // files written by this pass are deleted to leave the project empty.
                if (mgr.frameCount == 0) {
                    val projectDir = ScanProjectBase.getProjectDir(oldPath)
                    FileUtils2.deletePath("$projectDir/cache")
                    FileUtils2.deletePath("$projectDir/raw_preview.ply")
                    FileUtils2.deletePath("$projectDir/preview.png")
                    LogUtil.info(
                        "[CancelScan-Verify] cleared fresh residue(oldFrameNum=0): isEmptySubProject=${ScanProjectBase.isEmptyProject(
                            oldPath
                        )}"
                    )
                }
                delay(500L)
                CommonConfig.notNeedLoadSetting = true
                // The continue flag is cleared only when a caller passed onComplete; without a
                // callback it stays set after the preview restarts.
                if (onComplete != null) isContinueScan = false
                this@ScanPanelFragment.mViewModule.restartCameraPreviewContinueScan(oldPath)
                SharedEventHub.getScanStatus().postValue(ScanStatus.BeforeScan)
                withContext(Dispatchers.Main) {
                    onComplete?.invoke()
                }
            } else {
                delay(100L)
                // Status captured on entry decides this, because scanStatus can change before the
                // coroutine runs; scanning is stopped only if it was running, resumed or pausing.
                if (statusAtCancel == ScanStatus.StartScan || statusAtCancel == ScanStatus.ResumeScan || statusAtCancel == ScanStatus.Pausing) {
                    ScanProjectBase.stopScanning()
                    delay(200L)
                }
                // The stream is paused and the camera destroyed before the project directory is
                // deleted.
                mgr.pauseStream()
                delay(100L)
                mgr.destroy()
                val projectPath2 = mgr.projectName
                if (!TextUtils.isEmpty(projectPath2)) {
                    NewCameraMgr.getInstance()
                    val projectDir = ScanProjectBase.getProjectDir(projectPath2)
                    // The project leaves its group before its directory is removed.
                    ProjectGroupManager.INSTANCE.removeProject(projectPath2)
                    FileUtils2.deletePath(projectDir)
                    LogUtil.info("删除工程, $projectPath2, $projectDir")
                }
                delay(300L)
                isContinueScan = false
                CommonConfig.notNeedLoadSetting = true
                mgr.restartNewScan()
                SharedEventHub.getScanStatus().postValue(ScanStatus.BeforeScan)
                SharedEventHub.getShowLoading().postValue(false)
                withContext(Dispatchers.Main) {
                    onComplete?.invoke()
                }
            }
        }
    }

    private fun prepareMarkerPathBeforeReopenProject(
        projectPath: String,
        scanReopenMode: ScanReopenMode
    ) {
        // Flag "1" clears the marker path and skips the checks below. An existing fuse.mkf also
        // clears the path and resets the flag to empty.
        if (NewCameraMgr.getInstance().globalMarkerFlag == "1") {
            NewCameraMgr.getInstance().markerPath = null
            return
        }
        NewCameraMgr.getInstance()
        if (FileUtils2.fileExists(ScanProjectBase.getProjectDir(projectPath) + "/fuse.mkf")) {
            NewCameraMgr.getInstance().markerPath = null
            NewCameraMgr.getInstance().globalMarkerFlag = ""
            return
        }
        // The saved global marker pack is restored only when reopening from the detail page.
        if (scanReopenMode == ScanReopenMode.FROM_DETAIL) {
            restoreGlobalMarkerPackFromSpIfNeeded(true)
        }
    }

    private fun refreshMarkerStatsTemperature() {
        if (!shouldShowMarkerScanStatsTemperature()) {
            return
        }
        val noConnectLayout = requireView().findViewById<View>(R.id.layoutScanNoConnect)
        val noConnectVisible = noConnectLayout.visibility == View.VISIBLE
        if (noConnectVisible) {
            return
        }
        if (!NewCameraMgr.getInstance().isCameraConnected) {
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsTempValue).text = "--"
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val temp = NewCameraMgr.getInstance().temperature
            // A reading of zero or below is shown as "--".
            val tempText = if (temp <= 0) "--" else "${temp}\u2103"
            withContext(Dispatchers.Main) {
                requireView().findViewById<TextView>(R.id.tvMarkerScanStatsTempValue).text =
                    tempText
            }
        }
    }

    private fun onFrameRateChanged(f1: Float) {
        val isSingle = NewCameraMgr.getInstance().isGlobalMarkerSingleSide()
        // One-picture mode always hides the frame rate, whatever the scan type.
        if (isCamOnePic) {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
            return
        }
        if (isGlobalMarkerPackPointCloudScan()) {
            applyGlobalMarkerPackFrameRateDisplay(f1)
            return
        }
        if (shouldShowGlobalMarkerStatsUi()) {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
            ensureGlobalMarkerStatsLayoutForCreateFlow()
            updateMarkerStatsFpsDisplay(f1)
            return
        }
        val fps = if (isSingle) f1 else {
            // Two-sided rates get 2 added when positive and are capped at 18 unless the surface is
            // parallel line. For example, 17.5 shows as 18.0, 10 shows as 12.0 and 0 stays 0,
            // which hides the layout.
            val base = if (f1 > 0f) f1 + 2 else f1
            base
        }.let { value ->
            if (isSingle || SettingsStore.getSurfaceType() == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) value else minOf(value, 18f)
        }
        // Commas are replaced so locales with a decimal comma still show a dot.
        requireView().findViewById<TextView>(R.id.tvFrameRate).text =
            " %.1f".format(fps).replace(",", ".")
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).apply {
            if (fps > 0) alpha = 1f else alpha = 0f
        }
    }

    private fun onMaxFrameCountChanged(integer: Int) {
        // Negative counts are shown as 0.
        val frameNum = maxOf(0, integer)
        requireView().findViewById<TextView>(R.id.tvFrameNum).text = " %d".format(frameNum)
        if (isLegacyGlobalMarkerCreateUi()) {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            // 统计卡显示当前标记点数
            val pointCount = ScanManageSdkProcessor.getCurMarkerCount().let { if (it == -1) 0 else it }
            requireView().findViewById<TextView>(R.id.tvFramePointScanNum)
                .text = " %d".format(pointCount)
        } else if (shouldShowGlobalMarkerStatsUi() || NewCameraMgr.getInstance().isGlobalMarkerModeOne) {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            ensureGlobalMarkerStatsLayoutForCreateFlow()
            updateGlobalMarkerStatsFromFuseFrame(frameNum)
        } else if (!isGlobalMarkerPackPointCloudScan() && !shouldShowGlobalMarkerStatsUi() && !isGlobalMarkerCreateScan()) {
            if (isLineScanSurfaceSession()) {
                // 平行线顶栏为累计帧数卡片，不显示点阵统计
                requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility =
                    View.GONE
            }
            syncTopLeftAccumFrameNumVisibility()
        }

        val showFrameNum = NewCameraMgr.getInstance().globalMarkerFlag == "1"
        // The frame limit is enforced only when globalMarkerFlag is "1". The photo timer is
        // stopped before the dialog and the end status.
        if (frameNum >= getMaxFrameCount() && showFrameNum) {
            LogUtil.info("===============time counting=$isScanTimeCounting")
            if (isScanTimeCounting) {
                isScanTimeCounting = false
                cancelPhotoTimer()
            }
            showMaxFrameTipDialog()
            stopGlobalMarkerScan()
            SharedEventHub.getScanStatus().postValue(ScanStatus.EndScan)
            updateScanScreenShot()
        }
    }
}
