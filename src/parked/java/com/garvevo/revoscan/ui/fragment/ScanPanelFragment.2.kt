package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog
import com.garvevo.revoscan.view.CameraView
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.RoundImageView
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.view.WhiteBalanceSeekBar
import com.garvevo.revoscan.vm.ScanPanelViewModule
import config.DeviceConfig
import device.DeviceUtils
import app.livedata.SharedEventHub
import helpers.ClickThrottle
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.common.LogUtil
import org.json.JSONObject
import settings.JsonHelper
import app.common.SettingsStore
import ipc.ExitPickerStore
import task.IndexedRunnable
import app.display.AppVersion
import app.display.ContextUtils
import app.display.MemoryMonitor

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    private var scanStatus: ScanStatus? = null
    private var depthCameraViewInited: Boolean = false
    private var isCamOnePic = false
    private var isScaningInScanMode = false
    private var isScanTimeCounting = false
    private var clearPlane = false

    /**
     * Throttles the button, then starts, pauses, resumes or takes a picture depending on the scan state.
     */
    fun doScanOrTakePicClick(view: View) {
        // Single-shot mode allows a click every 300 ms; continuous scanning waits 1000 ms between
        // clicks.
        ClickThrottle.throttle(view, if (isCamOnePic) 300L else 1000L)
        // Once the scan limit is reached, every click is refused with a tip, including one that
        // would cancel a running photo timer.
        if (ExitPickerStore.scanLimitReached) {
            showTip(ContextUtils.getString(R.string.ScanLimitCannotResume))
            return
        }

        // A click during the photo countdown only cancels the countdown and does not start or
        // pause anything.
        if (isScanTimeCounting) {
            // 扫描中标记：取消计时
            isScanTimeCounting = false
            cancelPhotoTimer()
            return
        }

        val status = SharedEventHub.getScanStatus().value
        val pro = NewCameraMgr.getInstance().isPro
        // Non-pro devices only post the click event, and the view is re-enabled on the main
        // thread.
        if (!pro) {
            SharedEventHub.getNonProScanClick().postValue(true)
            GlobalScope.launch {
                withContext(Dispatchers.Main) { view.isEnabled = true }
            }
            return
        }
        if (!isCamOnePic) {
            ScanManageSdkProcessor.setSingleShotScan(false)
            val currentStatus = SharedEventHub.getScanStatus().value
            LogUtil.info("===================" + currentStatus?.name)
            // BeforeScan starts a new scan, a running scan goes to Pausing, Pausing resumes, and
            // EndScan restarts with false. Any other state ignores the click.
            when (currentStatus) {
                ScanStatus.BeforeScan -> startScan(true)
                ScanStatus.StartScan, ScanStatus.ResumeScan -> {
                    SharedEventHub.getScanStatus().postValue(ScanStatus.Pausing)
                    showTip(ContextUtils.getString(R.string.TipPauseScan))
                }
                ScanStatus.Pausing -> resumeScan()
                ScanStatus.EndScan -> startScan(false)
                else -> {}
            }
        } else {
            ScanManageSdkProcessor.setSingleShotScan(true)
            // In single-shot mode, the first click starts the scan and resets the axis turn index.
            // Clicks while the scan is active take one picture, and Pausing or EndScan restart it.
            if (status == ScanStatus.BeforeScan) {
                startScan(true)
                NordeVikControlDialog.resetNordeVikHandleIndex()
            } else if (status != ScanStatus.EndScan && status != ScanStatus.Pausing) {
                takeOnePicScan(false)
            } else {
                startScan(false)
            }
        }
        if (requireView().findViewById<TextView>(R.id.tvFramePointScanNum).visibility == View.VISIBLE) {
            val curMarkerCount = ScanManageSdkProcessor.getCurMarkerCount()
            LogUtil.info("-----------------    curMarkerCount =  $curMarkerCount")
            // The SDK reports -1 when there is no marker count, and that is shown as 0.
            val count = if (curMarkerCount == -1) 0 else curMarkerCount
            requireView().findViewById<TextView>(R.id.tvFramePointScanNum).text = String.format(" %d", count)
        }
    }

    /**
     * This writes only when the memory scan limit applies to the session, a project directory
     * exists and the limit ratio is positive.
     */
    private fun commitResumeMemoryProfileIfNeeded(endedAtMemoryLimit: Boolean) {
        if (!shouldUseMemoryScanLimitForSession()) return
        val projectName = NewCameraMgr.getInstance().projectName ?: return
        val projectDir = ScanProjectBase.getProjectDir(projectName)
        if (projectDir.isNullOrEmpty() || ExitPickerStore.scanLimitRatio <= 0.0) return

        // Peak growth over the baseline is never negative. For example, a peak of 1.5 GB over a
        // 1.0 GB baseline gives 0.5 GB.
        var peakUsedDeltaBytes = (ExitPickerStore.peakUsedBytes - ExitPickerStore.baselineUsedBytes).coerceAtLeast(0L)
        if (projectDir.isNullOrEmpty()) return

        val cacheDir = File(projectDir, "cache")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        val profilePath = ClickThrottle.getResumeProfilePath(projectDir) ?: return
        // 209715200 bytes is 200 MiB (200 × 1024 × 1024), the lowest extra value ever written.
        var resumeExtraBytes = 209715200L
        val storedPeak = LongArray(1)
        val storedExtra = LongArray(1)
        // A profile saved earlier for this project raises both values
        if (ClickThrottle.readResumeProfile(projectDir, storedPeak, storedExtra)) {
            // Each value takes the maximum of this session and the stored profile, so a saved
            // profile never shrinks.
            peakUsedDeltaBytes = maxOf(peakUsedDeltaBytes, storedPeak[0])
            resumeExtraBytes = maxOf(209715200L, storedExtra[0])
        }

        val json = JSONObject().apply {
            put("version", 1)
            put("peakUsedDeltaBytes", peakUsedDeltaBytes)
            put("resumeExtraBytes", resumeExtraBytes)
            put("endedAtMemoryLimit", if (endedAtMemoryLimit) 1 else 0)
        }
        // The whole file is replaced with the merged values.
        File(profilePath).writeText(json.toString())
        LogUtil.info("[RESUMEMEM] saveProfile " +
            "path=$profilePath peak=$peakUsedDeltaBytes extra=$resumeExtraBytes memCap=${if (endedAtMemoryLimit) 1 else 0}")
    }

    private fun endGlobalMarkerCreateFlowFromScanPageOpeningSettings(exitToPicker: Boolean) {
        // When scan content must be cancelled, both paths delete it first and then terminate the
        // workflow and open the picker.
        val runTerminateAndPicker: () -> Unit = {
            captureHostContextAndTerminateGlobalMarkerWorkflow()
            finishGlobalMarkerWorkflowExitToPicker()
        }
        // Without exitToPicker and with no scan to cancel, the workflow is only terminated.
        if (!exitToPicker) {
            if (shouldCancelScanForGlobalMarkerWorkflowExit()) {
                LogUtil.info("[GMFLOW] exit confirm cancel-scan-clear status=$scanStatus")
                performDeleteScanContentAfterCancelConfirm(runTerminateAndPicker)
            } else {
                captureHostContextAndTerminateGlobalMarkerWorkflow()
            }
            return
        }
        if (shouldCancelScanForGlobalMarkerWorkflowExit()) {
            LogUtil.info("[GMFLOW] exit confirm cancel-scan-clear status=$scanStatus")
            performDeleteScanContentAfterCancelConfirm(runTerminateAndPicker)
        } else {
            finishGlobalMarkerWorkflowExitToPicker()
        }
    }

    private fun handleScanLimitReached(limitMessage: String) {
        // A second limit event is ignored because the flag below stays set.
        if (ExitPickerStore.scanLimitReached) return
        val scanStatus: ScanStatus? = SharedEventHub.getScanStatus().value
        stopScanLimitMemoryMonitor()
        // A limit message containing "memCap" records that the session ended at the memory limit.
        commitResumeMemoryProfileIfNeeded(limitMessage.contains("memCap"))
        // The flag is set after the profile is written. From here on, scan clicks are refused.
        ExitPickerStore.scanLimitReached = true
        LogUtil.info("[SCANLIMIT] markLimitReached limitLocked=YES")
        // The status is read before any pause, so this reflects the state at the moment the limit
        // was hit.
        val isScanningOrResuming = scanStatus == ScanStatus.StartScan || scanStatus == ScanStatus.ResumeScan
        if (isScanTimeCounting) {
            isScanTimeCounting = false
            cancelPhotoTimer()
        }
        val tip = ContextUtils.getString(R.string.ScanLimitReached)
        // Only a running or resumed scan is paused. Otherwise the tip is only shown.
        if (isScanningOrResuming) {
            isScaningInScanMode = false
            // Pause off the main thread while keeping the current point cloud
            Thread {
                if (ScanManageSdkProcessor.hasScanManage()) {
                    ScanManageSdkProcessor.forceUpdatePointCloud()
                } else {
                    LogUtil.warn("[FusionGuard] pauseScanKeepingPointCloudSnapshot skip forceUpdate: no scan manage")
                }
                try {
                    // The forced point cloud update gets 100 ms before the scan is paused. An
                    // interrupt keeps the thread's interrupted flag set.
                    Thread.sleep(100L)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                ScanProjectBase.pauseScan()
                // The tip is posted only while an app instance exists.
                if (App.currentInstance != null) {
                    BaseApplication.instance.mainHandler?.post(IndexedRunnable(5, this, tip))
                }
            }.start()
        } else if (App.currentInstance != null) {
            val ma = BaseApplication.instance.mainHandler
            if (ma != null) {
                ma.post(ScanPanelTipRunnable(this, tip, 0))
            }
        }
    }

    private fun initScanPanelLeft() {
        // The listener stays registered and runs on every layout, so the flag limits sizing to the
        // first pass.
        requireView().findViewById<FrameLayout>(R.id.viewDepthCamera).viewTreeObserver.addOnGlobalLayoutListener {
            if (depthCameraViewInited) return@addOnGlobalLayoutListener
            val parentHeight = (requireView().findViewById<FrameLayout>(R.id.viewDepthCamera).parent as ViewGroup).height
            val cameraDepthParams = requireView().findViewById<FrameLayout>(R.id.viewDepthCamera).layoutParams
            // Both camera views are squares of half the parent height. For example, an 800 px
            // parent gives 400 × 400 px, and 400 is posted as the camera view size.
            cameraDepthParams.width = (parentHeight / 2)
            cameraDepthParams.height = (parentHeight / 2)
            requireView().findViewById<FrameLayout>(R.id.viewDepthCamera).layoutParams = cameraDepthParams
            val cameraRgbParams = requireView().findViewById<FrameLayout>(R.id.viewRgbCamera).layoutParams
            cameraRgbParams.width = (parentHeight / 2)
            cameraRgbParams.height = (parentHeight / 2)
            requireView().findViewById<FrameLayout>(R.id.viewRgbCamera).layoutParams = cameraRgbParams
            SharedEventHub.cameraViewSize.postValue(parentHeight / 2)
            depthCameraViewInited = true
        }

        val device = SharedEventHub.getDeviceName().value ?: ""
        requireView().findViewById<LightSeekBar>(R.id.seekbarExposureRgb).setMinLimit(1)
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).setRightAligned(true)
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).setListener { }

        // While depth auto exposure is on, the laser luminance bar cannot be moved.
        depthCameraSettingHandle.setOnDepthAutoExposureSwitch { isOn ->
            requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).isEnabled = !isOn
        }

        rgbCameraSettingHandle.initCameraInfo(this,
            device,
            requireView().findViewById<SwitchView>(R.id.swRgbFillLight),
            requireView().findViewById<SwitchView>(R.id.switchViewRgb),
            requireView().findViewById<LightSeekBar>(R.id.seekbarExposureRgb),
            requireView().findViewById<SwitchView>(R.id.switchViewWhiteBalance),
            requireView().findViewById<WhiteBalanceSeekBar>(R.id.seekbarWhiteBalance)
        )
        requireView().findViewById<TextView>(R.id.tvFrameNumName).text = ContextUtils.getString(R.string.Frame)
        requireView().findViewById<TextView>(R.id.tvFrameRateName).text = "FPS"
        requireView().findViewById<TextView>(R.id.tvAppVersion).text = AppVersion.getVersionName()
        requireView().findViewById<ImageView>(R.id.btnHideShowCamera).setOnClickListener(ScanPanelClickHandler(this, 0))
        // Weak references keep the camera manager from holding these views after the fragment's
        // view is gone.
        NewCameraMgr.getInstance().rgbCameraViewRef = WeakReference(requireView().findViewById<CameraView>(R.id.layoutRgbCamera))
        NewCameraMgr.getInstance().depthCameraViewRef = WeakReference(requireView().findViewById<CameraView>(R.id.layoutDepthCamera))
        // INVISIBLE keeps the RGB view's space in the layout when the device has no RGB camera.
        requireView().findViewById<FrameLayout>(R.id.viewRgbCamera).visibility =
            if (DeviceUtils.hasRgbCamera(device)) View.VISIBLE else View.INVISIBLE
        // This replaces the frame label set above with the same text plus a colon.
        requireView().findViewById<TextView>(R.id.tvFrameNumName).text = "${ContextUtils.getString(R.string.Frame)}:"
        requireView().findViewById<TextView>(R.id.tvFramePointScanNumName).text = "${ContextUtils.getString(R.string.TotalMarkers)}:"
        requireView().findViewById<CameraView>(R.id.layoutRgbCamera).cameraSurface
            .setOnCanvasRectChangeListener(ScanPanelCanvasRectListener(this))
        requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).setOnClickListener(ScanPanelClickDispatcher(this, 0))
        requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch).setOnClickListener(ScanPanelSecondClickDispatcher(this, 0))
        requireView().findViewById<ImageView>(R.id.ivBleCtrlIcon).setOnClickListener(ScanPanelThirdClickDispatcher(this, 0))
    }

    private fun initScanPanelRight()  {
        requireView().findViewById<TextView>(R.id.btnSetting).setOnClickListener(ScanPanelClickDispatcher(this, 2))
        requireView().findViewById<ImageView>(R.id.btnClearPlanePrompt).setOnClickListener(ScanPanelSecondClickDispatcher(this, 3))
        requireView().findViewById<ImageView>(R.id.svColor).setOnClickListener(ScanPanelThirdClickDispatcher(this, 2))
        requireView().findViewById<ImageView>(R.id.btnClearPlane).setOnClickListener(ScanPanelClickListener(this, 2))
        requireView().findViewById<ImageView>(R.id.btnClearPlane)
            .setImageResource(if (clearPlane) R.drawable.ic_clearplane_open else R.drawable.ic_clearplane_close)
        requireView().findViewById<ImageView>(R.id.btnDepthRangeSetting).setOnClickListener(ScanPanelClickHandler(this, 3))
        requireView().findViewById<ImageView>(R.id.btnResetAxis).setOnClickListener(GlobalViewClickHandlerB(8))
        requireView().findViewById<TextView>(R.id.btnSelectScan).setOnClickListener(ScanPanelClickDispatcher(this, 4))
        requireView().findViewById<LinearLayout>(R.id.layoutSelectPhoto).setOnClickListener(ScanPanelSecondClickDispatcher(this, 4))
        SharedEventHub.lazyPanelEvent.value.observeInFragment(this, ScanPanelObserverRouter(this, 7))
        requireView().findViewById<ImageView>(R.id.btnScanMiddle1).setOnClickListener(ScanPanelClickListener(this, 3))
        requireView().findViewById<ImageView>(R.id.btnScanMiddle2).setOnClickListener(ScanPanelSecondClickDispatcher(this, 2))
        requireView().findViewById<ImageView>(R.id.btnFinish).setOnClickListener(ScanPanelThirdClickDispatcher(this, 1))
        requireView().findViewById<RoundImageView>(R.id.ivModelLib).setOnClickListener(ScanPanelClickListener(this, 1))
        requireView().findViewById<ImageView>(R.id.btnUndo).setOnClickListener(ScanPanelClickHandler(this, 2))
        requireView().findViewById<ImageView>(R.id.btnRedo).setOnClickListener(BaseFragmentClickListener(this, 5))
        val deviceConfigJson = SettingsStore.getInstance().getDeviceConfigJson()
        // The trace button shows only when device config JSON exists, parses, and has traceVisible
        // true.
        val traceVisibility = if (deviceConfigJson != null) {
            JsonHelper.getInstance().fromJson(DeviceConfig::class.java, deviceConfigJson)?.traceVisible ?: false
        } else {
            false
        }
        requireView().findViewById<ImageView>(R.id.btnTrace).visibility = if (traceVisibility) View.VISIBLE else View.GONE
        // The current trace setting is applied before the button's listener is set.
        notifyTraceStatusChanged(SettingsStore.getInstance().isTraceEnabled(), false)
        requireView().findViewById<ImageView>(R.id.btnTrace).setOnClickListener(ScanPanelClickDispatcher(this, 3))
    }
}
