package com.garvevo.revoscan.ui.fragment

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.common.ActivityTracker
import app.common.LogUtil
import app.common.SettingsStore
import app.core.GuideManager
import app.core.ProjectGroupManager
import app.core.StorageUtil
import app.device.CoroutineLauncher
import app.display.ContextUtils
import app.display.DisplayUtils
import app.display.MemoryMonitor
import app.livedata.SharedEventHub
import app.scan.util.ScanHelper
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.view.CameraGuideLine
import com.garvevo.revoscan.view.CameraView
import com.garvevo.revoscan.view.RoundImageView
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.vm.ScanPanelViewModule
import ipc.ExitPickerStore
import j.c

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryChangeListener {

    private fun setRGBScanAreaHidden(hide: Boolean) {
        if (hide) {
            requireView().findViewById<CameraView>(R.id.layoutRgbCamera).visibility = View.GONE
            requireView().findViewById<CameraGuideLine>(R.id.cameraGuideLine).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutExposureRgb).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutWhiteBalance).visibility = View.GONE
            requireView().findViewById<SwitchView>(R.id.swRgbFillLight).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).visibility = View.GONE
        } else {
            requireView().findViewById<CameraView>(R.id.layoutRgbCamera).visibility = View.VISIBLE
            requireView().findViewById<CameraGuideLine>(R.id.cameraGuideLine).visibility = View.VISIBLE
            // Only the panel matching depthShowType is shown; the other stays hidden.
            requireView().findViewById<RelativeLayout>(R.id.layoutExposureRgb).visibility =
                if (depthShowType == DEPTH_SHOW_TYPE_EXPOSURE) View.VISIBLE else View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutWhiteBalance).visibility =
                if (depthShowType == DEPTH_SHOW_TYPE_WHITE_BALANCE) View.VISIBLE else View.GONE
            // The selected camera id is the fallback when no camera is currently reported.
            val cameraId = SharedEventHub.currentCameraId.value ?: NewCameraMgr.instance.selectedCameraId
            requireView().findViewById<SwitchView>(R.id.swRgbFillLight).visibility =
                if (CoroutineLauncher.hasFillLight(CoroutineLauncher.toModelKey(cameraId)))
                    View.VISIBLE else View.GONE
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).visibility = View.VISIBLE
            // Runs after the RGB controls are visible so the auto-exposure switch follows the
            // current camera.
            syncPop2RgbAutoExposureSwitchVisibility()
        }
    }

    private fun syncPop2RgbAutoExposureSwitchVisibility() {
        getRgbCameraSettingHandle().syncPop2RgbAutoExposureSwitchVisibility(
            SharedEventHub.currentCameraId.value ?: NewCameraMgr.instance.selectedCameraId
        )
    }

    internal fun syncPhotoEntryVisibility() {
        // With no current camera, or an unsupported model, the entries keep their current
        // visibility.
        val model = SharedEventHub.currentCameraId.value ?: return
        if (!CoroutineLauncher.isSupportedModel(CoroutineLauncher.toModelKey(model))) {
            return
        }
        val surfaceType = SettingsStore.getSurfaceType()
        val globalMarkerCreateScan = isGlobalMarkerCreateScan()
        // speckle, parallel line and global marker creation only allow continuous scanning
        val hidePhotoEntry = globalMarkerCreateScan ||
                surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal ||
                surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
        if (hidePhotoEntry) {
            LogUtil.info(
                "============Only continuous scan support! singleshot banned.isCamOnePic="
                        + isCamOnePic + ",surfaceType=" + surfaceType
            )
        }
        requireView().findViewById<LinearLayout>(R.id.layoutSelectPhoto).visibility =
            if (!hidePhotoEntry) View.VISIBLE else View.GONE
        // If photo mode was active when it became disallowed, clicking the scan button switches
        // back to continuous scanning.
        if (hidePhotoEntry && isCamOnePic) {
            requireView().findViewById<TextView>(R.id.btnSelectScan).performClick()
        }
        // Depth zoom is offered only for the plain surface type and never during global marker
        // creation.
        requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch).visibility =
            if (surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal || isGlobalMarkerCreateScan())
                View.GONE else View.VISIBLE
    }

    private fun shouldShowGlobalMarkerStatsUi(): Boolean {
        val showForMarkerMode =
            NewCameraMgr.instance.isGlobalMarkerSingleSide() || isGlobalMarkerCreateScan()
        // Both a marker scan mode and an HD marker-stats device are required.
        return showForMarkerMode && isHdGlobalMarkerStatsDevice()
    }

    private fun startMarkerStatsTempPolling() {
        // Clearing the pending callback first keeps at most one poll queued on the main handler.
        stopMarkerStatsTempPolling()
        if (!shouldShowMarkerScanStatsTemperature()) {
            return
        }
        // The first reading is taken at once; the next is posted 2 s later.
        refreshMarkerStatsTemperature()
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.postDelayed(markerStatsTempRunnable, 2000L)
        }
    }

    private fun stopMarkerStatsTempPolling() {
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.removeCallbacks(markerStatsTempRunnable)
        }
    }

    private fun startScanLimitMemoryMonitor() {
        // When the session does not use the memory limit, the monitor state is left untouched.
        if (!shouldUseMemoryScanLimitForSession()) {
            return
        }
        stopScanLimitMemoryMonitor()
        // The flag is set before posting and cleared in stopScanLimitMemoryMonitor.
        scanLimitMemoryMonitorRunning = true
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.postDelayed(scanLimitMemoryCheckRunnable, 1000L)
        }
    }

    private fun stopScanLimitMemoryMonitor() {
        scanLimitMemoryMonitorRunning = false
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.removeCallbacks(scanLimitMemoryCheckRunnable)
        }
    }

    private fun showGroupName() {
        val groupInfo = ProjectGroupManager.findGroupByProjectName(
            NewCameraMgr.instance.currentProjectName
        )
        if (groupInfo != null) {
            // Group id 1001 shows the localized global-marker group label instead of the stored
            // group name.
            if (groupInfo.groupId != 1001L) {
                requireView().findViewById<TextView>(R.id.tvProjectName).text = groupInfo.groupName
            } else {
                requireView().findViewById<TextView>(R.id.tvProjectName).text =
                    ContextUtils.getString(R.string.GlobalMarkerGroup)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvProjectName).text = ""
        }
    }

    internal fun showModelLibImage(imgPath: String) {
        if (App.instance != null) {
            // Posting to the main handler lets this be called from any thread; nothing is posted
            // when App.instance is null.
            BaseApplication.getInstance().getMainHandler()?.post {
                val requestBuilder =
                    c.c(requireView().findViewById<RoundImageView>(R.id.ivModelLib)).l(imgPath)
                requestBuilder.a(f0.c().o().d(p.h_2.a))
                requestBuilder.c(requireView().findViewById<RoundImageView>(R.id.ivModelLib))
                // The image starts fully transparent; the task posted 500 ms later runs after the
                // load request is issued.
                requireView().findViewById<RoundImageView>(R.id.ivModelLib).alpha = 0.0f
                if (App.instance != null) {
                    BaseApplication.getInstance().getMainHandler()?.postDelayed(ScanPanelTask(this, 1), 500L)
                }
            }
        }
    }

    private fun startScan(fromClick: Boolean) {
        if (ExitPickerStore.scanLimitCannotResume) {
            showTip(ContextUtils.getString(R.string.ScanLimitCannotResume))
            return
        }
        // In camera mode "1" the frame count caps scanning; in every other mode the scan-limit
        // memory session does.
        val isOne = NewCameraMgr.instance.cameraMode == "1"
        if (isOne) {
            val totalFrame = SharedEventHub.frameCount.value ?: 0
            val maxFrameCount = getMaxFrameCount()
            if (totalFrame >= maxFrameCount) {
                DialogUtil.showTipDialog(
                    requireContext(),
                    ContextUtils.getString(R.string.TooMuchFrame).replace("1500", getMaxFrameCount().toString())
                )
                return
            }
        }
        if (!isOne) {
            // The session must begin before the cap check so the check reads this session's state.
            beginScanLimitSessionIfNeeded()
            if (ExitPickerStore.isMemoryCapReached(requireContext())) {
                val reason = "memCapShot"
                handleScanLimitReached(reason)
                return
            }
        }
        // memoryRatio is a fraction; above 0.95, for example 0.96, scanning is refused.
        if (memoryRatio > 0.95) {
            App.instance?.let {
                Toast.makeText(it, ContextUtils.getString(R.string.HighMemCantScan), Toast.LENGTH_SHORT).show()
            }
            return
        }
        // A project bound to one camera cannot be continued on another; with no selected camera id
        // this check is skipped.
        if (NewCameraMgr.instance.selectedCameraId != null
            && NewCameraMgr.instance.selectedCameraId != SharedEventHub.currentCameraId.value
        ) {
            DialogUtil.showCantContinueScanDialog(requireContext(), GlobalViewClickHandler(6))
            return
        }
        SharedEventHub.appViewModel.run {
            if (fromClick) {
                val cameraId = SharedEventHub.currentCameraId.value
                if (ScanHelper.isPop2ProjectModel(cameraId)) {
                    // Pop2 project models start through startScanIoJob; every other model falls
                    // through to startScanJob.
                    CoroutineLauncher.launch(g7.p0_2.l, g7.f0_2.b, startScanIoJob(cameraId), 2)
                    // Because run is inline, this return leaves startScan itself, so the Pop2 path
                    // never posts StartScan here.
                    return
                }
                CoroutineLauncher.launch(g7.p0_2.l, null, startScanJob(cameraId), 3)
            }
            // When fromClick is false no job is launched and only the StartScan status is posted.
            SharedEventHub.scanStatus.postValue(ScanStatus.StartScan)
        }
    }

    private fun resumeScan() {
        if (ExitPickerStore.scanLimitCannotResume) {
            showTip(ContextUtils.getString(R.string.ScanLimitCannotResume))
            return
        }
        LogUtil.info("checkIsStorageAvailable sAvalaibleStorageSize")
        // Storage is queried again on every resume so the check never uses a stale size.
        StorageUtil.availableStorageSize = StorageUtil.queryAvailableStorageSize()
        LogUtil.info(
            "checkIsStorageAvailable sAvalaibleStorageSize: "
                    + StorageUtil.formatSize(StorageUtil.availableStorageSize.toDouble())
                    + ", WARN_STORAGE_SIZE: " + StorageUtil.formatSize(5.36870912E9)
        )
        // warn when 5 GiB or less of storage is left
        if (StorageUtil.availableStorageSize <= 5368709120L) {
            // The tip is shown on the top activity rather than this fragment's context.
            val atv: Activity = ActivityTracker.getInstance().getTopActivity()
            DialogUtil.showTipDialog2(
                atv,
                ContextUtils.getString(R.string.TipStorageWarn),
                ContextUtils.getString(R.string.TipStorageWarnMsg),
                null
            )
            return
        }
        val isOne = NewCameraMgr.instance.cameraMode == "1"
        if (isOne) {
            val totalFrame = SharedEventHub.frameCount.value ?: 0
            val maxFrameCount = getMaxFrameCount()
            if (totalFrame >= maxFrameCount) {
                DialogUtil.showTipDialog(
                    requireContext(),
                    ContextUtils.getString(R.string.TooMuchFrame).replace("1500", getMaxFrameCount().toString())
                )
                return
            }
        }
        if (!isOne) {
            beginScanLimitSessionIfNeeded()
            if (ExitPickerStore.isMemoryCapReached(requireContext())) {
                val reason = "memCapShot"
                handleScanLimitReached(reason)
                return
            }
        }
        if (memoryRatio > 0.95) {
            ContextUtils.getString(R.string.HighMemCantScan).also { showTip(it) }
            return
        }
        SharedEventHub.scanStatus.postValue(ScanStatus.ResumeScan)
        ContextUtils.getString(R.string.TipStartScan).also { showTip(it) }
    }

    /**
     * Repeated calls within 1 s collapse into a single dialog.
     */
    private fun showMaxFrameTipDialog() {
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.removeCallbacks(showMaxFrameTipDialogRunnable)
        }
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.postDelayed(showMaxFrameTipDialogRunnable, 1000L)
        }
    }

    private fun showScanErrorTip(error: String?) {
        requireView().findViewById<TextView>(R.id.tvTipMsg)?.apply {
            text = error
            visibility = View.VISIBLE
        }
        // Each new error restarts the 2 s timer, so the latest message stays up for the full 2 s.
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.removeCallbacks(errorTipRunnable)
        }
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.postDelayed(errorTipRunnable, 2000L)
        }
    }

    private fun showGuideScan() {
        if (App.instance != null) {
            // The guide starts 2 s after the call; the Wi-Fi step is chained in the first step's
            // completion callback.
            BaseApplication.getInstance().getMainHandler()?.postDelayed({
                GuideManager.SingletonHolder.INSTANCE.show(
                    this,
                    requireView().findViewById<TextView>(R.id.btnSetting),
                    requireView().findViewById<TextView>(R.id.btnSetting),
                    "SP_KEY_GUIDE_SCAN_1",
                    ContextUtils.getString(R.string.TapAppSettings),
                    5,
                    Rect(
                        DisplayUtils.dpToPx(BaseApplication.getInstance(), -30.0f),
                        DisplayUtils.dpToPx(BaseApplication.getInstance(), 8.0f), 0, 0
                    )
                ) {
                    // the Wi-Fi step is only shown while the device is not connected
                    if (requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility == View.VISIBLE) {
                        GuideManager.SingletonHolder.INSTANCE.show(
                            this,
                            requireView().findViewById<LinearLayout>(R.id.layoutNotConnect),
                            requireView().findViewById<LinearLayout>(R.id.layoutNotConnect),
                            "SP_KEY_GUIDE_SCAN_2",
                            ContextUtils.getString(R.string.TapWiFiSettings),
                            4,
                            Rect(
                                DisplayUtils.dpToPx(BaseApplication.getInstance(), 0.0f),
                                DisplayUtils.dpToPx(BaseApplication.getInstance(), 8.0f), 0, 0
                            ),
                            GlobalViewClickHandlerB(7)
                        )
                    }
                }
            }, 2000L)
        }
    }

    private var isCamOnePic = false
    private var memoryRatio = 0.0
    private var scanLimitMemoryMonitorRunning = false
    private val DEPTH_SHOW_TYPE_EXPOSURE: Int
    private val DEPTH_SHOW_TYPE_WHITE_BALANCE: Int
    private var depthShowType: Int
    private val scanLimitMemoryCheckRunnable: Runnable
    private val markerStatsTempRunnable: Runnable
    private val showMaxFrameTipDialogRunnable: Runnable
    private val errorTipRunnable: Runnable
}
