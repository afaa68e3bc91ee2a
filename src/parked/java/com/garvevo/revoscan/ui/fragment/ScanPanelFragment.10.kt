package com.garvevo.revoscan.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.MonitorCallback
import com.garvevo.revoscan.logic.MonitorDispatcher
import com.garvevo.revoscan.logic.MonitorTask
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog
import com.garvevo.revoscan.ui.dialog.BigTurnControlDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.PhotoTimeSelectDialog
import com.garvevo.revoscan.view.HDepthDetectView
import com.garvevo.revoscan.view.LoadingView
import com.garvevo.revoscan.vm.ScanPanelViewModule
import app.common.LogUtil
import app.common.SettingsStore
import device.CoroutineLauncher
import ipc.ExitPickerStore
import app.livedata.SharedEventHub
import app.ui.overlay.KeyRingPopupController
import app.ui.overlay.PopupUpdateFunction
import app.core.ScanParamRepository
import scanstate.CameraEventListener
import app.scan.process.ScanStateStore
import app.display.DeviceModel
import app.display.MemoryMonitor
import utils.ResUtils
import java.io.File
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule?>(), MemoryMonitor.MemoryListener {

    private var isConnected = false
    var isScanTimeCounting = false
    private var photoTimeSelectDialog: PhotoTimeSelectDialog? = null
    private var memoryRatio = 0.0

    private var bigTurnControlDialog: BigTurnControlDialog? = null

    private var nordeVikControlDialog: NordeVikControlDialog? = null

    private var mkeyOverlay: KeyRingPopupController? = null

    @SuppressLint("SetTextI18n")
    private fun updateMarkerStatsFpsDisplay(fps: Float) {
        val tv = requireView().findViewById<TextView>(R.id.tvMarkerScanStatsFpsValue)
        // Negative fps is clamped to 0, and 0 shows "--"; e.g. 29.6 shows "30FPS".
        val f = fps.coerceAtLeast(0f)
        tv.text = if (f > 0f) "${f.roundToInt()}FPS" else "--"
    }

    private fun takeOnePicScan(isFirst: Boolean) {
        // Checked before any other gate, so this tip wins over the frame and memory tips.
        if (ExitPickerStore.cannotResume) {
            showTip(ResUtils.getString(R.string.ScanLimitCannotResume))
            return
        }

        // projectKind "1" takes the frame-cap path. Every other kind goes through the scan-limit
        // session and memory cap instead.
        val isSingleMode = NewCameraMgr.getInstance().projectKind == "1"
        if (isSingleMode) {
            // A missing frame count counts as 0. The cap is reached when the count is equal to or
            // above the maximum.
            if ((SharedEventHub.getState15().value ?: 0) >= getMaxFrameCount()) {
                val tipTemplate = ResUtils.getString(R.string.TooMuchFrame)
                // The tip text carries a literal "1500", which is replaced with the real maximum.
                DialogUtil.showTipDialog(
                    requireContext(), tipTemplate.replace("1500", getMaxFrameCount().toString())
                )
                return
            }
        }

        if (!isSingleMode) {
            beginScanLimitSessionIfNeeded()
            if (ExitPickerStore.isMemoryCapReached(requireContext())) {
                handleScanLimitReached("memCapShot")
                return
            }
        }

        // Uses the same 0.95 cutoff at which onMemoryUpdate shows the stop-scan toast. memoryRatio
        // stays 0.0 until the first memory update, so shots are never blocked before then.
        if (memoryRatio > 0.95) {
            if (App.instance != null) {
                App.instance!!.showToast(ResUtils.getString(R.string.HighMemCantScan))
            }
            return
        }
        // A project already tied to a different device serial (state30) can't be continued. This
        // is skipped when no project name is set.
        if ((NewCameraMgr.getInstance().projectName != null) && (NewCameraMgr.getInstance().projectName != SharedEventHub.getState30()
                .getValue())
        ) {
            DialogUtil.showCantContinueScanDialog(requireContext()) {}
            return
        }
        // The capture runs only inside the timer callback, after every gate above has passed.
        startScanTimeCount {
            innerTakeOnePicScan(isFirst)
        }
    }

    fun updatePageWithConnectStatus(isConnected: Boolean) {
        LogUtil.info("updatePageWithConnectStatus $isConnected")
        this.isConnected = isConnected
        requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility =
            if (!isConnected) View.VISIBLE else View.GONE
        requireView().findViewById<HDepthDetectView>(R.id.scanDetecView).visibility =
            if (isConnected) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.scan_toolbar).visibility =
            if (isConnected) View.VISIBLE else View.GONE
        refreshUndoRedoLayoutVisibility()
        applyGlobalMarkerCreateFlowChrome()
        requireView().findViewById<LinearLayout>(R.id.layoutFrameInfo).visibility =
            if (isConnected) View.VISIBLE else View.GONE
        if (isConnected) {
            refreshMarkerScanStatsVisibility()
        } else {
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility =
                View.GONE
        }
        requireView().findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled = isConnected
        requireView().findViewById<ImageView>(R.id.btnScanMiddle2).isEnabled = isConnected
        requireView().findViewById<ImageView>(R.id.btnFinish).isEnabled = isConnected
        requireView().findViewById<TextView>(R.id.btnSelectScan).isEnabled = isConnected
        requireView().findViewById<TextView>(R.id.btnSelectScan)
            .setTextColor(if (isConnected) Color.parseColor("#E64545") else Color.parseColor("#666666"))
        requireView().findViewById<TextView>(R.id.btnSelectPhoto).isEnabled = isConnected
        requireView().findViewById<TextView>(R.id.btnSelectPhoto)
            .setTextColor(if (isConnected) Color.parseColor("#E64545") else Color.parseColor("#666666"))
        if (!isConnected) {
            requireView().findViewById<ImageView>(R.id.icArrowSelectPhoto).visibility = View.GONE
        }
        // Open turn and photo-time dialogs are closed on every status change, in both directions.
        nordeVikControlDialog?.dismiss()
        bigTurnControlDialog?.dismiss()
        photoTimeSelectDialog?.dismiss()
        // On disconnect, the timing flag and the photo timer are reset together so no timed shot
        // survives the disconnect.
        if (!isConnected) {
            isScanTimeCounting = false
            cancelPhotoTimer()
        }
        // Runs 200 ms later on the main handler, and only when App.instance is set. The view must
        // still exist then, because requireView() throws otherwise.
        if (App.instance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                { applyConnectStatusToCamera(isConnected, this) }, 200L
            )
        }
    }

    fun updateScanDetecViewParam() {
        val deviceSn = SharedEventHub.getState30().value
        val accuracyType = AccuracyMode.getEnum(SettingsStore.getAccuracyMode())
        val scanSurfaceType = ScanSurfaceType.getEnum(SettingsStore.getSurfaceType())
        val scanType = ScanMode.getEnum(SettingsStore.getScanMode())
        val scanObject = ScanObject.getEnum(SettingsStore.getScanObject())
        val deviceModel: DeviceModel = CoroutineLauncher.findDeviceModel(deviceSn)

        // All four scan settings and the device serial select the parameters. When the lookup
        // returns null, the depth view keeps its previous values.
        val scanParamWithSn = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(
            deviceSn,
            accuracyType,
            scanSurfaceType,
            scanType,
            scanObject
        )
        if (scanParamWithSn != null) {
            val scanDetecView =
                requireView().findViewById<HDepthDetectView>(R.id.scanDetecView)
            val dmin: Int = scanParamWithSn.dmin
            val dmax: Int = scanParamWithSn.dmax
            val zminRange: Int = scanParamWithSn.zminRange
            val zmaxRange: Int = scanParamWithSn.zmaxRange
            val histogram1: Int = scanParamWithSn.histogram1
            val histogram2: Int = scanParamWithSn.histogram2
            val histogram3: Int = scanParamWithSn.histogram3
            val histogram4: Int = scanParamWithSn.histogram4
            val useZones: Boolean = CoroutineLauncher.usesExplicitHistogramRanges(deviceModel)

            scanDetecView.splitStart = dmin
            scanDetecView.splitEnd = dmax
            // zminRange sets zone1Limit and zmaxRange sets maxRange; histogram1..4 set
            // zone2Limit..zone5Limit in order.
            scanDetecView.zone1Limit = zminRange
            scanDetecView.maxRange = zmaxRange
            scanDetecView.zone2Limit = histogram1
            scanDetecView.zone3Limit = histogram2
            scanDetecView.zone4Limit = histogram3
            scanDetecView.zone5Limit = histogram4
            scanDetecView.useZones = useZones

            LogUtil.info(
                "============= dmin:" + dmin +
                        ", dmax:" + dmax +
                        ", zminRange:" + zminRange +
                        ", zmaxRange:" + zmaxRange +
                        ", histogram1:" + histogram1 +
                        ", histogram2:" + histogram2 +
                        ", histogram3:" + histogram3 +
                        ", histogram4:" + histogram4 +
                        ", useExplicitHistogramRanges:" + useZones
            )
        }
    }

    private fun updateScanScreenShot() {
        if (App.instance != null) {
            // Waits 2000 ms before looking for the preview file.
            BaseApplication.instance.mainHandler?.postDelayed(
                { refreshScanScreenShot(this) }, 2000L
            )
        }
    }

    override fun initData() {
        SettingsStore.setBoolean("isFillHole", false)
        // MODE_MULTI_PROCESS reloads the file from disk, so a value written by another process is
        // seen. A missing key gives function 0.
        val sharedPreferences = BaseApplication.instance.getSharedPreferences(
            "line_scan_mkey",
            Context.MODE_MULTI_PROCESS or Context.MODE_PRIVATE
        )
        val currentFunction = sharedPreferences.getInt("line_scan_mkey_current_function", 0)
        ScanStateStore.update { it.copy(currentFunction = currentFunction) }
        LogUtil.info("[LineScanMKey] initFromSp currentFunction=" + ScanStateStore.state.value.currentFunction)
        // The overlay and its state hook are created only once per fragment instance. The current
        // state is pushed at once so the popup starts in sync.
        if (mkeyOverlay == null) {
            val decorView = requireActivity().window.decorView
            val overlay = KeyRingPopupController(decorView)
            mkeyOverlay = overlay
            ScanStateStore.onStateChanged = PopupUpdateFunction(overlay)
            overlay.updatePopup(ScanStateStore.state.value)
        }

        // Start the camera monitor once; the activity reference is only held weakly.
        val activity = requireActivity()
        val mgr = NewCameraMgr.getInstance()
        WeakReference(activity)
        LogUtil.info()
        // Cancels a pending monitor stop, so a stop scheduled earlier can't end the monitor after
        // re-entry.
        BaseApplication.instance.mainHandler.removeCallbacks(mgr.monitorStopRunnable)
        if (!mgr.isMonitoring) {
            mgr.cameraEventListener = CameraEventListener(mgr)
            val monitorCallback = MonitorCallback(mgr)
            mgr.monitorDispatcher = MonitorDispatcher(monitorCallback)
            LogUtil.info("startMonitor start")
            // The flag is set before the thread starts, so a later initData won't launch a second
            // monitor thread.
            mgr.isMonitoring = true
            LogUtil.info()
            Thread(MonitorTask(mgr)).start()
        }
        CommonConfig.scanSettingOpened = false
        // The marker pack is restored only in GlobalMarker mode.
        if (SettingsStore.getScanMode() == ScanMode.GlobalMarker.ordinal) {
            restoreGlobalMarkerPackFromSpIfNeeded(false)
        }
    }

    fun onBackPressed() {
        val gotoHome: () -> Unit = {
            activity?.moveTaskToBack(true)
        }
        val isScan = SharedEventHub.getState27().value == ScanStatus.StartScan || SharedEventHub.getState27()
            .getValue() == ScanStatus.ResumeScan

        // While scanning or resumed, EndScan is posted first and the move to background waits 500
        // ms. If App.instance is null, the task is not moved back at all.
        if (isScan) {
            SharedEventHub.getState27().postValue(ScanStatus.EndScan)
            if (App.instance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({ gotoHome() }, 500L)
            }
        } else {
            gotoHome()
        }
    }

    override fun onDestroy() {
        // Memory monitoring and temperature polling stop before super.onDestroy.
        stopScanLimitMemoryMonitor()
        stopMarkerStatsTempPolling()
        super.onDestroy()
        val overlay = mkeyOverlay
        if (overlay != null) {
            // The store hook is cleared before dismissing, so state changes no longer reach a
            // dismissed overlay.
            if (ScanStateStore.onStateChanged != null) {
                ScanStateStore.onStateChanged = null
            }
            overlay.dismiss()
        }
        mkeyOverlay = null
        getDepthCameraSettingHandle().onDestroy()
    }

    override fun onMemoryUpdate(appMemory: Long, availMemory: Long) {
        // Ratio of app memory to app plus available memory, e.g. app 3 GB and avail 1 GB gives
        // 0.75. If both are 0 the result is NaN: every threshold test below is then false and the
        // progress bar shows 0.
        memoryRatio = appMemory * 1.0 / (appMemory + availMemory)

        val pbMemory: ProgressBar = requireView().findViewById<ProgressBar>(R.id.pbMemory)
        pbMemory.progress =
            (memoryRatio * pbMemory.max).toInt()

        LogUtil.info(
            "[MEMTEST] ratio=${"%.3f".format(memoryRatio)} status=${SharedEventHub.getState27().value} suppress=${shouldSuppressHighMemToastDuringParallelLineScan()} app=${MemoryMonitor.formatMemory(appMemory)} avail=${MemoryMonitor.formatMemory(availMemory)}"
        )

        // Above 0.8 the bar turns to the high drawable. The toast repeats on every update while
        // above 0.8, unless suppressed during parallel line scan.
        if (memoryRatio > 0.8) {
            setMemoryProgressBarDrawable(R.drawable.bg_progress_memory_high)
            if (shouldSuppressHighMemToastDuringParallelLineScan()) {
                return
            }
            if (App.instance == null) {
                return
            }
            App.instance!!.showToast(
                if (memoryRatio > 0.95) ResUtils.getString(R.string.HighMemStopScan) else ResUtils.getString(
                    R.string.HighMemMayStopScan
                )
            )
        } else {
            setMemoryProgressBarDrawable(R.drawable.bg_progress_memory_middle)
        }
    }

    /**
     * These helpers take the fragment as an argument because they run from delayed main-handler
     * callbacks.
     */
    companion object {
        private fun applyConnectStatusToCamera(
            connected: Boolean,
            scanPanelFragment: ScanPanelFragment
        ) {
            if (connected) {
                scanPanelFragment.requireView().findViewById<ImageView?>(
                    R.id.btnHideShowCamera
                )?.setEnabled(true)
                scanPanelFragment.requireView().findViewById<ImageView?>(R.id.btnHideShowCamera)
                    ?.setImageResource(R.drawable.ic_camera_arrow_left)
                // Listeners get the camera panel width when connected and 0 when disconnected.
                SharedEventHub.event57.postValue(scanPanelFragment.requireView().findViewById<View>(R.id.layoutScanCamera).width)
            } else {
                scanPanelFragment.requireView().findViewById<ImageView?>(
                    R.id.btnHideShowCamera
                )?.setEnabled(false)
                scanPanelFragment.requireView().findViewById<ImageView?>(R.id.btnHideShowCamera)
                    ?.setImageResource(R.drawable.ic_camera_arrow_right)
                SharedEventHub.event57.postValue(0)
            }
            val cameraLayout: View? = scanPanelFragment.requireView().findViewById(
                R.id.layoutScanCamera
            )

            if (cameraLayout != null) {
                // The cast requires the parent to be a RelativeLayout; any other parent throws
                // ClassCastException.
                val cameraLayoutParams = cameraLayout.layoutParams as RelativeLayout.LayoutParams
                if (connected) {
                    cameraLayoutParams.setMarginStart(0)
                    cameraLayout.setLayoutParams(cameraLayoutParams)
                    cameraLayout.setVisibility(View.VISIBLE)
                } else {
                    // A negative start margin equal to the layout's own width slides it fully off
                    // the start edge, e.g. width 300 gives marginStart -300.
                    cameraLayoutParams.setMarginStart(
                        -scanPanelFragment.requireView().findViewById<View?>(R.id.layoutScanCamera)
                            .width
                    )
                    cameraLayout.setLayoutParams(cameraLayoutParams)
                    cameraLayout.setVisibility(View.INVISIBLE)
                }
            }
        }

        private fun refreshScanScreenShot(scanPanelFragment: ScanPanelFragment) {
            var file: File?
            var file2: File?
            var file3: File?

            val filePath: String? = NewCameraMgr.getInstance().currentProjectPath
            val projectDir: String? = ScanProjectBase.getProjectDir(filePath)
            // Prefers preview.png and falls back to preview.jpg. A null project dir turns into the
            // literal text "null" in the path.
            val png = File("$projectDir/preview.png")
            if (png.exists()) {
                file = png
            } else {
                file = null
            }

            if (file == null) {
                val jpg = File("$projectDir/preview.jpg")
                if (jpg.exists()) {
                    file2 = jpg
                    file3 = file2
                } else {
                    file3 = file
                }
            } else {
                file3 = file
            }

            val currentProjectPath: String =
                NewCameraMgr.getInstance().currentProjectPath ?: ""
            // A null project path is checked as "". The spinner stops in both branches, but the
            // image is shown only for a non-empty project with a preview found.
            if (ScanProjectBase.isEmptyProject(currentProjectPath) || file3 == null) {
                scanPanelFragment.requireView().findViewById<LoadingView>(R.id.loadingView)
                    .stopSpin()
                scanPanelFragment.requireView().findViewById<LoadingView>(R.id.loadingView).visibility =
                    View.GONE
            } else {
                scanPanelFragment.requireView().findViewById<LoadingView>(R.id.loadingView)
                    .stopSpin()
                scanPanelFragment.requireView().findViewById<LoadingView>(R.id.loadingView).visibility =
                    View.GONE
                val absolutePath = file3.absolutePath
                scanPanelFragment.showModelLibImage(absolutePath)
            }
        }
    }
}
