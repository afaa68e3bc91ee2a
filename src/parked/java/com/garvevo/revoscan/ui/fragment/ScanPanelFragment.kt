package com.garvevo.revoscan.ui.fragment

import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.ble.bean.DeviceConnInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog
import com.garvevo.revoscan.ui.dialog.BigTurnControlDialog
import com.garvevo.revoscan.ui.dialog.PhotoTimeSelectDialog
import com.garvevo.revoscan.vm.ScanPanelViewModule
import app.ui.overlay.KeyRingPopupController
import app.display.MemoryMonitor
import event.EventHub
import app.common.LogUtil
import app.common.SettingsStore
import ipc.ExitPickerStore
import flow.FlowContext
import flow.FlowSession
import flow.GlobalMarkerFlow
import surface.surfaceTypeFromName
import firmware.FirmwareFeatures
import device.DeviceModels
import json.JsonParser
import java.io.File
import kotlin.math.roundToInt

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    internal var clearPlane: Boolean = false

    internal var btnScanMiddle1Type: Int = 1

    /**
     * Polls every 500 ms for as long as the fragment is added. A null status is treated as
     * BeforeScan.
     */
    private val markerStatsTempRunnable = object : Runnable {
        override fun run() {
            if (!isAdded) return
            val st = EventHub.liveData_scanStatus.value ?: ScanStatus.BeforeScan
            refreshMarkerScanStatsVisibility(st)
            app.core.App.handler().postDelayed(this, 500L)
        }
    }

    private var depthCameraViewInited = false

    internal var isContinueScan = false

    internal var isScanTimeCounting = false
    private var isCamOnePic = false
    private var isScaningInScanMode = false
    private var isWhiteBalanceEnable: Boolean = false
    private var isConnected = false
    private var bleConnInfo: DeviceConnInfo? = null
    internal var showDialog: Dialog? = null

    internal var scanCancelled = false

    private var depthShowType = DEPTH_SHOW_TYPE_EXPOSURE
    private var projectName: String? = null
    private var mkeyOverlay: KeyRingPopupController? = null

    private var depthZoom = 0

    private val depthCameraSettingHandle by lazy { DepthItemMgr() }
    private val rgbCameraSettingHandle by lazy { RgbItemMgr() }

    private var nordeVikControlDialog: NordeVikControlDialog? = null
    private var bigTurnControlDialog: BigTurnControlDialog? = null

    private var scanStatus: ScanStatus? = null

    companion object {
        private val DEPTH_SHOW_TYPE_EXPOSURE = 0
        private val DEPTH_SHOW_TYPE_WHITE_BALANCE = 1


        private val DEPTH_ZOOM_1X = 0
        private val DEPTH_ZOOM_2X = 1
    }

    private var globalPackScanDisplayFps = 30f

    private val fewMarkConsecutiveThreshold = 3
    private var fewMarkConsecutiveStreak = 0

    /**
     * Every run reposts itself, so clearing scanLimitMemoryMonitorRunning ends the loop on the
     * next run rather than at once.
     */
    private val scanLimitMemoryCheckRunnable = object : Runnable {
        override fun run() {
            if (!isAdded) return
            if (!scanLimitMemoryMonitorRunning) return
            checkScanLimitMemoryNow()
            app.core.App.handler().postDelayed(this, 300L)
        }
    }
    private var scanLimitMemoryMonitorRunning = false

    // 拍摄间隔
    private var photoTimer: CountDownTimer? = null
    private var photoTimeSelectDialog: PhotoTimeSelectDialog? = null

    private var memoryRatio = 0.0
    private var pbMemoryDrawableId = 0


    private var isFinishScan = false

    private var pendingResetDigitalZoom = false

    private var globalMarkerStatsSumUi = -1
    private var globalMarkerStatsCutUi = -1
    private var markerStatsValueMinWidthPx = 0
    private var globalMarkerQualityUi = 0

    private val showMaxFrameTipDialogRunnable = Runnable {
        showMaxFrameTipDialog()
    }

    private val errorTipRunnable = Runnable {
        dismissExceptionDp()
        updateScanTip("")
    }

    /**
     * The slot width is the larger of the minimum width and the measured text width, rounded. For
     * example, a minimum of 60 px and text measuring 72.4 px gives 72 px. Layout params are
     * reassigned only when the width changes, which avoids a relayout on every update.
     */
    private fun applyGlobalMarkerStatsValueSlotWidth(digits: String) {
        val minW = ensureGlobalMarkerStatsValueMinWidth()
        val tp = requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).paint
        val textW = tp.measureText(digits)
        val targetW = maxOf(minW.toFloat(), textW).roundToInt()
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).minWidth = minW
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).ellipsize = null
        val lp = requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).layoutParams
        if (lp.width != targetW) {
            lp.width = targetW
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).layoutParams = lp
        }
    }

    private val tipRunnable = Runnable {
        updateScanTip("")
    }
    internal var updateConnectStatus: Runnable? = null

    private fun checkWhiteBalanceEnable(connInfo: ConnectInfo) {
        val sn = connInfo.serialNum
        val fwVersion = connInfo.firmwareVersion
        val model = DeviceModels.fromSerialNumber(sn)
        isWhiteBalanceEnable = FirmwareFeatures.supportsWhiteBalance(model, fwVersion)
        LogUtil.info("checkWhiteBalanceEnable $sn, $fwVersion, $isWhiteBalanceEnable")

        if (isWhiteBalanceEnable) {
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).visibility = View.VISIBLE
            if (depthShowType != DEPTH_SHOW_TYPE_EXPOSURE) {
                // Only the white balance mode returns early. Every other path falls through and
                // shows the exposure layout.
                if (depthShowType == DEPTH_SHOW_TYPE_WHITE_BALANCE) {
                    requireView().findViewById<RelativeLayout>(R.id.layoutExposureRgb).visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.layoutWhiteBalance).visibility = View.VISIBLE
                }
                return
            }
        } else {
            depthShowType = DEPTH_SHOW_TYPE_EXPOSURE
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).setImageResource(R.drawable.ic_exposure_selected)
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).visibility = View.GONE
        }

        requireView().findViewById<RelativeLayout>(R.id.layoutExposureRgb).visibility = View.VISIBLE
        requireView().findViewById<RelativeLayout>(R.id.layoutWhiteBalance).visibility = View.GONE
    }

    private fun clearContinueScanSession(reason: String) {
        if (!isContinueScan) {
            return
        }
        isContinueScan = false
        LogUtil.info("[ContinueScan] clear reason=" + reason)
    }

    private fun beginScanLimitSessionIfNeeded() {
        if (!shouldUseMemoryScanLimitForSession()) {
            return
        }
        val surface = SettingsStore.getSurfaceType()
        // availMem is in bytes; dividing by 1048576 gives MB.
        val availableMb = MemoryMonitor.getMemoryInfo(requireContext()).availMem / 1048576.0
        // A0 基线：会话开始时的系统可用内存
        ExitPickerStore.memoryBaselineMb = if (availableMb > 0.0) availableMb else 0.0
        // Resets the streak so samples from an earlier session cannot count toward this one.
        ExitPickerStore.memoryPauseStreak = 0
        val used = MemoryMonitor.getProcessMemory()
        ExitPickerStore.sessionStartMemory = used
        ExitPickerStore.sessionPeakMemory = used
        LogUtil.info("[SCANLIMIT] beginScanSession MEMORY_LIMIT surface=" + surface +
                " available=" + "%.1f".format(availableMb) +
                "MB A0=" + "%.1f".format(ExitPickerStore.memoryBaselineMb) +
                "MB 触发线=" + "%.1f".format(ExitPickerStore.memoryBaselineMb * 0.2) +
                "MB(A0x0.2)")
    }

    /**
     * Runs every 300 ms while the monitor flag is set. It ends the monitor once the limit is
     * already reached or the scan is no longer running (only StartScan and ResumeScan count).
     */
    private fun checkScanLimitMemoryNow() {
        if (!scanLimitMemoryMonitorRunning) {
            return
        }
        if (ExitPickerStore.scanLimitReached) {
            stopScanLimitMemoryMonitor()
            return
        }
        val st = EventHub.liveData_scanStatus.value
        if (st != ScanStatus.StartScan && st != ScanStatus.ResumeScan) {
            stopScanLimitMemoryMonitor()
            return
        }
        val context = requireContext()
        var reached = false
        // A baseline of 0 means no usable reading was taken at session start, so the memory check
        // is skipped and the limit is never reached from here.
        if (!(ExitPickerStore.memoryBaselineMb <= 0.0)) {
            val used = MemoryMonitor.getProcessMemory()
            if (used > ExitPickerStore.sessionPeakMemory) {
                ExitPickerStore.sessionPeakMemory = used
            }
            val availableMb = MemoryMonitor.getMemoryInfo(context).availMem / 1048576.0
            // 可用内存降到 A0 的 0.2 以下即计一次
            val triggerMb = ExitPickerStore.memoryBaselineMb * 0.2
            // The line is 20% of the session baseline. For example, A0 = 2000 MB gives a trigger
            // at 400 MB available. A sample above the line resets the streak.
            if (availableMb <= triggerMb) {
                ExitPickerStore.memoryPauseStreak++
                LogUtil.info("[SCANLIMIT] memoryPause sample available=" + "%.1f".format(availableMb) +
                        "MB <= 线=" + "%.1f".format(triggerMb) +
                        "MB streak=" + ExitPickerStore.memoryPauseStreak + "/1")
            } else {
                ExitPickerStore.memoryPauseStreak = 0
            }
            // With a required streak of 1, the first sample at or below the line triggers the
            // limit.
            reached = ExitPickerStore.memoryPauseStreak >= 1
        }
        if (reached) {
            handleScanLimitReached("memCap")
        }
    }

    /**
     * The context comes from the first source that has one: the live flow session, then the
     * context saved in the project's sub-project dir, then the global settings. The result is null
     * only when the host is not a ScanActivity.
     */
    private fun captureHostContextAndTerminateGlobalMarkerWorkflow(): FlowContext? {
        val activity = activity as? ScanActivity
            ?: return null
        var ctx: FlowContext? = activity.flowSession?.flowContext
        val proj: String? = NewCameraMgr.getInstance().projectName
        var dir = ""
        if (ctx == null && !proj.isNullOrEmpty()) {
            dir = NewCameraMgr.getInstance().getSubProjectPath(proj)
            ctx = GlobalMarkerFlow.loadContext(dir)
        }
        if (ctx == null) {
            ctx = fallbackHostContextFromGlobals()
        }
        // The dir is also resolved when the context came from the live session, so the pending
        // session on disk is cleared in that case too.
        if (dir.isEmpty() && !proj.isNullOrEmpty()) {
            dir = NewCameraMgr.getInstance().getSubProjectPath(proj)
        }
        val hadSession = activity.flowSession != null
        // The session is released before the reference is dropped. Dropping it first would leave
        // nothing to release.
        activity.flowSession?.release()
        activity.flowSession = null
        if (dir.isNotEmpty()) {
            /** 只取消未完成会话，已落盘的帧文件保留。 */
            GlobalMarkerFlow.clearPendingSession(dir)
        }
        NewCameraMgr.getInstance().previousProject = ""
        LogUtil.info("[GMFLOW] terminate workflow keepFrameFiles=1 hadSession=" + hadSession + " path=" + dir)
        clearContinueScanSession("terminateGlobalMarkerWorkflow")
        applyGlobalMarkerCreateFlowChrome()
        val st = EventHub.liveData_scanStatus.value ?: ScanStatus.BeforeScan
        refreshMarkerScanStatsVisibility(st)
        refreshScanMiddleSettingsButton()
        return ctx
    }

    private fun applyHostContextToGlobalsForScanSettingsPanel(ctx: FlowContext?) {
        val host = ctx ?: fallbackHostContextFromGlobals()
        SettingsStore.setSurfaceType(host.surfaceType)
        SettingsStore.setAccuracyMode(host.accuracyMode)
        SettingsStore.setScanObject(host.objectType)
        val hasCol = host.hasColor != 0
        SettingsStore.setHasColor(hasCol)
        SettingsStore.setScanMode(host.scanMode)
        // A radius of 0 or less falls back to 7.
        val rProbe = host.radius.takeIf { it > 0 } ?: 7
        SettingsStore.setGlobalMarkerInnerDiameters(rProbe)
        // The marker project is restored only for exit kind "2" with a non-empty path. Every other
        // case clears the project selection.
        if (ExitPickerStore.exitKind == "2") {
            val dir = ExitPickerStore.exitProjectPath
            if (!dir.isNullOrEmpty()) {
                NewCameraMgr.getInstance().previousProject = "2"
                NewCameraMgr.getInstance().currentProject = ExitPickerStore.exitProjectPath
                SettingsStore.setFrameSubProjectPath(ExitPickerStore.exitProjectJson)
                SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal)
            } else {
                SettingsStore.setFrameSubProjectPath("")
                NewCameraMgr.getInstance().currentProject = null
                NewCameraMgr.getInstance().previousProject = ""
            }
        } else {
            SettingsStore.setFrameSubProjectPath("")
            NewCameraMgr.getInstance().currentProject = null
            NewCameraMgr.getInstance().previousProject = ""
        }
        LogUtil.info("[GMFLOW] exit picker cancel apply host→settings surface=" + host.surfaceType +
                " acc=" + host.accuracyMode +
                " obj=" + host.objectType +
                " tex=" + host.hasColor +
                " radius=0x" + rProbe.toString(16) +
                " doubleEye=" + ExitPickerStore.exitKind)
    }

    /**
     * The exit picker store is cleared before any check. Even an early return (a host that is not
     * a ScanActivity, or a missing fuse.mkf) leaves the store consumed.
     */
    private fun applyExitPickerConfirmWithMarkerProject(bean: ProjectInfoBean) {
        CommonConfig.globalMarkerPickerFromWorkflowExit = false
        CommonConfig.globalMarkerPickerCommitOnConfirm = false
        ExitPickerStore.surfaceHint = null
        ExitPickerStore.exitKind = ""
        ExitPickerStore.exitProjectPath = null
        ExitPickerStore.exitProjectJson = ""
        LogUtil.info("[GMFS] exitPickerConfirm CLEAR store (consumed by confirm)")
        val activity = activity as? ScanActivity
            ?: return
        var host: FlowContext? = activity.exitPickerHostContext
        if (host == null) {
            host = fallbackHostContextFromGlobals()
        }
        // The host context is consumed once, so a later confirm or create uses the globals
        // fallback.
        activity.exitPickerHostContext = null
        var projectDir = bean.projectPath
        if (projectDir.isNullOrEmpty()) {
            projectDir = NewCameraMgr.getInstance().getSubProjectPath(bean.projectName)
        }
        val mkfPath = projectDir + "/fuse.mkf"
        // Without fuse.mkf in the project dir, nothing in the settings is changed.
        if (!File(mkfPath).exists()) {
            LogUtil.info("[GMFLOW] exit picker confirm invalid mkf path=" + projectDir)
            return
        }
        val surface = surfaceTypeFromName(
                EventHub.liveData_scanSurfaceType.value as String?)
        // A host surface of 0 or less defers to the surface currently shown.
        val surfaceToUse: Int = host.surfaceType.takeIf { it > 0 } ?: surface.ordinal
        NewCameraMgr.getInstance().previousProject = "2"
        NewCameraMgr.getInstance().currentProject = projectDir
        SettingsStore.setSurfaceType(surfaceToUse)
        SettingsStore.setAccuracyMode(host.accuracyMode)
        SettingsStore.setScanObject(host.objectType)
        SettingsStore.setHasColor(host.hasColor != 0)
        // Here the stored setting wins over the host radius. Create New uses the opposite order
        // and puts its preset ahead of the host.
        val r = SettingsStore.getGlobalMarkerInnerDiameters().takeIf { it > 0 }
                ?: host.radius.takeIf { it > 0 }
                ?: 7
        SettingsStore.setGlobalMarkerInnerDiameters(r)
        SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal)
        SettingsStore.setFrameSubProjectPath(JsonParser().toJson(bean))
        // The settings are written before these events are posted, so observers read the new
        // project.
        EventHub.liveData_markerProjectSelected.postValue(null)
        EventHub.liveData_markerPreviewRefresh.postValue(null)
        applyGlobalMarkerCreateFlowChrome()
        LogUtil.info("[GMFLOW] exit picker confirm→preview mkf=" + projectDir)
    }

    private fun applyExitPickerCreateNew(radiusPreset: Int) {
        CommonConfig.globalMarkerPickerFromWorkflowExit = false
        CommonConfig.globalMarkerPickerCommitOnConfirm = false
        val activity = activity as? ScanActivity
            ?: return
        var host: FlowContext? = activity.exitPickerHostContext
        if (host == null) {
            host = fallbackHostContextFromGlobals()
        }
        activity.exitPickerHostContext = null
        // The order is: preset, then host radius, then 7. Values of 0 or less are skipped at each
        // step.
        val effectiveRadius = radiusPreset.takeIf { it > 0 }
                ?: host.radius.takeIf { it > 0 }
                ?: 7
        // A host without a camera id falls back to the connected camera.
        val camId = host.cameraId ?: SettingsStore.getConnectedCameraId()
        val f = FlowContext(
                host.surfaceType,
                host.accuracyMode,
                host.objectType,
                host.hasColor,
                effectiveRadius,
                camId,
                0
        )
        activity.flowSession = FlowSession.create(f)
        SettingsStore.setSurfaceType(host.surfaceType)
        if (effectiveRadius > 0) {
            SettingsStore.setGlobalMarkerInnerDiameters(effectiveRadius)
        }
        CommonConfig.scanSettingTabType = 1
        NewCameraMgr.getInstance().currentProject = null
        NewCameraMgr.getInstance().previousProject = "1"
        // This flag is set before the create-new event is posted, so handlers of that event
        // already see it.
        CommonConfig.skipResumeDataStreamOnceGlobalMarkerPickerNew = true
        LogUtil.info("[GMFLOW] exit picker createNew radius=0x" + effectiveRadius.toString(16))
        EventHub.liveData_globalMarkerCreateNew.postValue(true)
    }

}
