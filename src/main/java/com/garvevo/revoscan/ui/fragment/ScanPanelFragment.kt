/*
 * Runs the scan page: it observes events on SharedEventHub (scan status, device and BLE
 * connection, frame counts, frame rate, memory, marker statistics, hardware keys) and turns them
 * into button images, enabled states and panel visibility, while click handlers post new statuses
 * back to the hub. The scan status observer is the centre of control: start, pause, resume, cancel
 * and finish all pass through it, and it calls NewCameraMgr and ScanProjectBase to start, stop or
 * save scanning. NewCameraMgr, SettingsStore, CommonConfig and ExitPickerStore hold the state this
 * page shares with the global marker create flow, its exit picker and the memory-based scan limit.
 * Views and listeners are wired in initView and registeObserver.
 */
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
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.garvevo.common.BaseApplication
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.logic.ScanProjectBase
import com.garvevo.revoscan.view.CameraView
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.RoundImageView
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.view.WhiteBalanceSeekBar
import config.DeviceConfig
import app.livedata.SharedEventHub
import ble.manager.BleMessageHead
import ble.manager.BleMessageSender
import throttle.ClickThrottle
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.display.AppVersion
import app.display.ContextUtils
import android.graphics.Point
import android.text.TextUtils
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.TipBubbleRunnable
import app.ble.gatt.HandStableConnection
import ble.manager.BleManager
import ble.manager.HandStableManager
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.ui.activity.LandAgentActivity
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.module.scanproject.Revo6Info
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.bean.ScanReopenMode
import app.core.ProjectGroupManager
import app.display.FileUtils
import kotlinx.coroutines.delay
import util.toDeviceModelName
import com.garvevo.module.scanmanange.ScanRegErrorCode
import com.garvevo.revoscan.bean.ScanSettingBean
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.view.HDepthDetectView
import com.garvevo.revoscan.vm.ScanSettingViewModule
import debug.DebugLog
import launcher.CoroutineLauncher
import dispatch.CoroutineDispatchers
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import androidx.lifecycle.Observer
import app.scan.util.ScanHelper
import androidx.lifecycle.viewModelScope
import app.core.ScanResumeChecker
import app.scanpanel.jobs.OpenCameraContinueScanCoroutine
import app.scanpanel.jobs.RestartCameraPreviewJob
import com.garvevo.revoscan.bean.DepthExposureBean
import com.garvevo.revoscan.bean.DepthRangeBean
import com.garvevo.revoscan.bean.LineScanAutoExposureUiBean
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.bean.RgbExposureBean
import com.garvevo.revoscan.bean.RgbWhiteBalanceBean
import android.app.Activity
import android.graphics.Rect
import android.widget.Toast
import app.common.ActivityTracker
import app.core.GuideManager
import app.core.StorageUtil
import app.display.DisplayUtils
import com.garvevo.revoscan.view.CameraGuideLine
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.ProgressBar
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.view.LoadingView
import app.ui.overlay.PopupUpdateFunction
import app.core.ScanParamRepository
import app.scan.process.ScanStateStore
import app.display.DeviceModel
import app.ui.overlay.ToastHelper
import android.graphics.Typeface
import android.util.TypedValue
import com.garvevo.revoscan.bean.MarkerScanUiStats
import com.garvevo.revoscan.ui.dialog.DepthCameraSettingHandle
import com.garvevo.revoscan.ui.dialog.RgbCameraSettingHandle
import com.garvevo.revoscan.ui.fragment.ScanPanelFragmentKt.lastHdDefaultAppliedType
import com.garvevo.revoscan.ui.fragment.showRecentProjectPreview as loadRecentProjectPreview
import com.garvevo.revoscan.ui.fragment.stopGlobalMarkerScan as stopGlobalMarkerScanJob
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import com.garvevo.revoscan.ble.bean.BleDeviceType
import com.garvevo.revoscan.ui.activity.ModelLibActivity
import com.garvevo.revoscan.ui.activity.ProcessActivity
import app.core.LaserParamController
import android.os.Looper
import androidx.annotation.DrawableRes
import com.garvevo.revoscan.bean.ScanProjectInfoBean
import androidx.core.view.isVisible

/**
 * The fragment is also a MemoryMonitor listener: onStart registers it and onStop unregisters it,
 * so onMemoryUpdate only reaches it while it is started, unless memoryListenerEvent toggles the
 * registration through onMemoryListenerChanged. Most work happens in observers on SharedEventHub,
 * so the view must exist before those events arrive; nearly every handler calls requireView.
 */
class ScanPanelFragment(private var projectName: String = "") :
    BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    /**
     * Whether the clip plane is on. ClearPlaneClickListener flips it and passes it to
     * ScanManageSdkProcessor.setClipPlane, and onCameraOpenedUpdate sends it again after each
     * camera open so the native side matches the icon. The idle branch of the status observer sets
     * it back to false with the closed icon.
     */
    internal var clearPlane: Boolean = false

    /**
     * Mode of btnScanMiddle1. The status observer sets 1 on StartScan, 2 after a normal EndScan
     * and 0 in the idle branch; innerTakeOnePicScan also moves 0 to 1 on the first single shot.
     * applyGlobalMarkerCreateFlowChrome and refreshScanMiddleSettingsButton act only while it is
     * 0.
     */
    internal var btnScanMiddle1Type = 0

    /**
     * Set once the global layout listener in initScanPanelLeft has sized both camera frames, so
     * later layout passes return early instead of resizing them again.
     */
    private var depthCameraViewInited = false

    /**
     * True while the page continues a saved project: dispatchStartScanEvent73 sets it for
     * CONTINUE_SCAN reopens, and the cancel path can promote to it when the project already holds
     * frames. While true and the project is not empty, the settings button stays disabled.
     * clearContinueScanSession and several restart paths reset it.
     */
    internal var isContinueScan = false

    /**
     * True while a photo delay countdown runs. A second press on the scan button only cancels the
     * countdown, and finish, settings, disconnect and the scan limit also cancel it;
     * updateUndoRedoStatus keeps undo and redo disabled meanwhile.
     */
    internal var isScanTimeCounting = false
    /**
     * Single-shot mode when true, continuous scanning when false. onSelectPhotoClick and
     * onSelectScanClick switch it and mirror it into NewCameraMgr.isOnePicMode;
     * doScanOrTakePicClick and the StartScan branch choose their path by it.
     */
    private var isCamOnePic = false
    /**
     * True while a continuous scan is actually running; the StartScan and ResumeScan branches set
     * it, pause, end, the idle branch and the scan limit clear it. It decides the pause icon, the
     * pack frame-rate display and whether onSelectScanClick must stop a single-shot session.
     */
    private var isScaningInScanMode = false
    /**
     * Result of FirmwareFeatures.supportsWhiteBalance for the connected model and firmware, set by
     * checkWhiteBalanceEnable and handed to rgbCameraSettingHandle.updateRgbCameraSetting.
     */
    private var isWhiteBalanceEnable: Boolean = false
    /**
     * Connection flag for the UI. updatePageWithConnectStatus sets it, and a connect event also
     * sets it to true one second later; refreshPhotoViewScanAreaMode, the chrome update and the
     * mode selector colours read it.
     */
    var isConnected = false
    /**
     * Last BLE accessory info from onBleConnInfoChanged; the turntable dialogs and the
     * NordeVikControlDialog sync calls in the status observer receive it, and it stays null until
     * the first such event.
     */
    private var bleConnInfo: DeviceConnInfo? = null
    /**
     * The connection or camera dialog currently shown. Callers dismiss a showing one before
     * assigning a new one, so at most one of these dialogs is tracked at a time.
     */
    internal var showDialog: Dialog? = null

    /**
     * The cancel path sets this before the restart so the EndScan branch skips restoring the idle
     * buttons; that branch sets it back to false at its end.
     */
    internal var scanCancelled = false // 标记扫描取消

    /**
     * Which RGB slider the left panel shows: the exposure value shows layoutExposureRgb, the white
     * balance value shows layoutWhiteBalance. onRgbFuncSelectClick toggles between them.
     */
    private val DEPTH_SHOW_TYPE_EXPOSURE = 0
    private val DEPTH_SHOW_TYPE_WHITE_BALANCE = 1

    /**
     * Values of depthZoom. onDepthZoomSwitchClick maps 1X to a zoom of 1.0f and 2X to 2.0f and
     * sends it through DigitalZoomChangeListener.
     */
    private val DEPTH_ZOOM_1X = 0
    private val DEPTH_ZOOM_2X = 1

    private var depthShowType = DEPTH_SHOW_TYPE_EXPOSURE
    /**
     * Key ring popup attached to the activity's decor view. initData creates it once and hooks it
     * to ScanStateStore.onStateChanged; onDestroy detaches the hook and dismisses the popup.
     */
    private var mkeyOverlay: KeyRingPopupController? = null

    /**
     * Current depth zoom, DEPTH_ZOOM_1X or DEPTH_ZOOM_2X. When settings change at 2X,
     * pendingResetDigitalZoom is set and onUpdateScanExposure clicks the zoom switch once to
     * return to 1X.
     */
    private var depthZoom = 0

    /** Depth camera settings popup. */
    internal val depthCameraSettingHandle: DepthCameraSettingHandle by lazy(DepthCameraSettingHandleProvider)

    /** RGB camera settings popup. */
    private val rgbCameraSettingHandle: RgbCameraSettingHandle by lazy(RgbCameraSettingHandleFactory)

    /**
     * Kept so updatePageWithConnectStatus can dismiss them and a BLE disconnect can dismiss and
     * drop them.
     */
    private var nordeVikControlDialog: NordeVikControlDialog? = null
    private var bigTurnControlDialog: BigTurnControlDialog? = null

    // 当前扫描状态
    private var scanStatus: ScanStatus? = null

    /** PackScan 扫描界面显示的帧率。 */
    private var globalPackScanDisplayFps = 0f

    /**
     * FEW_MARK and UNSTEADY errors must arrive this many times in a row before a tip shows. With
     * 3, the third consecutive error shows the tip; since the check is equality, the fourth and
     * later stay silent until any other code resets the streak to 0.
     */
    private val fewMarkConsecutiveThreshold = 3

    /**
     * Count of consecutive FEW_MARK or UNSTEADY errors; every other error code sets it back to 0.
     */
    private var fewMarkConsecutiveStreak = 0

    /**
     * Gate for the one-second memory check: scanLimitMemoryCheckRunnable reposts itself only while
     * this is true, so clearing it ends the chain after the current run.
     */
    private var scanLimitMemoryMonitorRunning = false

    // 拍摄间隔
    private var photoTimer: CountDownTimer? = null
    /**
     * Kept so updatePageWithConnectStatus can dismiss the delay picker when the connection
     * changes.
     */
    private var photoTimeSelectDialog: PhotoTimeSelectDialog? = null

    /**
     * App memory divided by app plus available memory, from onMemoryUpdate. startScan, resumeScan
     * and takeOnePicScan refuse to scan above 0.95; it stays 0.0 until the first reading.
     */
    private var memoryRatio = 0.0
    /**
     * Drawable currently on pbMemory, 0 before the first call; setMemoryProgressBarDrawable
     * compares against it so the drawable is only replaced on change.
     */
    private var pbMemoryDrawableId = 0

    /**
     * FinishClickListener sets this just before posting EndScan; the EndScan branch consumes it to
     * choose saving over a plain stop, then clears it.
     */
    private var isFinishScan = false // 标记扫描完成

    /**
     * Set when settings change while the depth view is at 2X; onUpdateScanExposure consumes it
     * after the camera info refresh.
     */
    private var pendingResetDigitalZoom = false

    /**
     * Last stats shown in the global marker card; -1 means nothing has arrived yet.
     * applyMarkerScanUiStats uses them to ignore a 0/0 update after real numbers, and
     * updateGlobalMarkerStatsFromFuseFrame keeps the sum from shrinking.
     */
    private var globalMarkerStatsSumUi = -1
    private var globalMarkerStatsCutUi = -1

    /** Cached min width of the stats value text, in px. */
    private var markerStatsValueMinWidthPx = 0
    /**
     * Last global marker quality code: 1 shows qualified, 2 unqualified, anything else "--", as
     * mapped in applyGlobalMarkerScanQuality.
     */
    private var globalMarkerQualityUi = 0

    /**
     * Pending runnable that shows the disconnected page 1.5 s after a disconnect.
     * onDeviceConnectChanged removes it first on every event, so a reconnect inside that window
     * cancels it.
     */
    internal var updateConnectStatus: Runnable? = null

    /**
     * One-second memory check for the scan limit. startScanLimitMemoryMonitor posts it after 1000
     * ms; it checks, then reposts only while the running flag is true and the app instance exists.
     * stopScanLimitMemoryMonitor clears the flag and removes the pending post, so the chain ends
     * either way.
     */
    private val scanLimitMemoryCheckRunnable = object : Runnable {
        override fun run() {
            checkScanLimitMemoryNow()
            if (scanLimitMemoryMonitorRunning && App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Polls device temperature every 2 s while the app instance exists. The chain ends when
     * stopMarkerStatsTempPolling removes the pending post; refreshMarkerStatsTemperature itself
     * returns early when temperature is not shown, so a run may do nothing.
     */
    private val markerStatsTempRunnable = object : Runnable {
        override fun run() {
            refreshMarkerStatsTemperature()
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(this, 2000)
            }
        }
    }

    /**
     * Shows the frame limit dialog, replacing the literal 1500 in the TooMuchFrame text with the
     * memory-based limit from getMaxFrameCount. showMaxFrameTipDialog removes any pending post
     * before posting again, so repeated limit hits inside one second show a single dialog.
     */
    private val showMaxFrameTipDialogRunnable = Runnable {
        DialogUtil.showTipDialog(
            requireContext(),
            ContextUtils.getString(R.string.TooMuchFrame).replace("1500", getMaxFrameCount().toString())
        )
    }

    /**
     * Hides the scan error tip; showScanErrorTip posts it 2 s after each new tip and removes the
     * previous post, so the last tip stays the full 2 s.
     */
    private val errorTipRunnable = Runnable {
        requireView().findViewById<TextView>(R.id.tvTipMsg)?.visibility =
            View.GONE
    }

    /**
     * Hides the tvToast view when run.
     */
    private val tipRunnable = Runnable {
        requireView().findViewById<TextView>(R.id.tvToast)
            ?.visibility = View.GONE
    }

    /**
     * Main scan status observer. Each branch sets buttons, keep-screen-on, the native scan and the
     * scan limit for its status; the shared tail then stores the new status in this.scanStatus and
     * syncs the stats layouts. Because the assignment comes after the when block, this.scanStatus
     * still holds the previous status inside every branch, which EndScan uses to decide whether
     * scanning still has to be stopped.
     */
    private val registerScanStatus: Observer<ScanStatus> = Observer { scanStatus ->
        when (scanStatus) {
            ScanStatus.ResumeScan -> {
                // Tells the turntable sync that scanning runs again; Pausing and EndScan send
                // false.
                NordeVikControlDialog.handleNordeVikExcuteFromSync(this, bleConnInfo, true)
                // 继续后台扫描模式
                isScaningInScanMode = true
                requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                    .setImageResource(R.drawable.ic_scan_btn_pause)
                requireView().findViewById<ImageView>(R.id.btnFinish).setEnabled(true)
                requireView().findViewById<ImageView>(R.id.btnUndo).setEnabled(false)
                requireView().findViewById<ImageView>(R.id.btnRedo).setEnabled(false)
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1)
                    .setImageResource(R.drawable.ic_scan_btn_cancel)
                updateSelectScanOrPhotoState()
                // Captures the memory baseline before the scan thread starts, so the 20% trigger
                // line is measured against memory available before this session allocates
                // anything.
                beginScanLimitSessionIfNeeded()
                val mgr = NewCameraMgr.getInstance()
                // 开始扫描前清除遗留标志
                if (mgr.reopenPending) {
                    mgr.reopenPending = false
                }
                LogUtil.info("startScan 1111111111111")
                // The native session starts on its own plain thread; the limit monitor starts
                // right after and first checks one second later.
                Thread { NewCameraMgr.startScanSession(mgr) }.start()
                startScanLimitMemoryMonitor()
                // The frame rate row is made visible but fully transparent; onFrameRateChanged
                // raises alpha to 1 only once a positive rate arrives, so no stale rate flashes on
                // resume.
                if (!NewCameraMgr.getInstance().isGlobalMarkerModeOne) {
                    if (shouldShowGlobalMarkerStatsUi()) {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    } else {
                        // 显示帧率布局
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    }
                }
                if (isLegacyGlobalMarkerCreateUi()) {
                    // 全局标记点模式下，仅显示点列信息
                    requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutFrameNum)
                        .visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo)
                        .visibility = View.VISIBLE
                }
                // Marker stats, the accumulated frame number and keep-screen-on follow after the
                // buttons so they read the updated isScaningInScanMode.
                refreshMarkerScanStatsVisibility(scanStatus)
                syncTopLeftAccumFrameNumVisibility(ScanStatus.ResumeScan)
                setKeepScreenOn(true)
            }

            ScanStatus.Pausing -> {
                // The monitor is stopped first so a sample taken while paused cannot trigger the
                // scan limit.
                stopScanLimitMemoryMonitor()
                // 暂停后台扫描模式
                NordeVikControlDialog.handleNordeVikExcuteFromSync(this, bleConnInfo, false)
                isScaningInScanMode = false
                requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                    .setImageResource(R.drawable.ic_scan_btn_resume)
                // Undo and redo become usable only while paused or ended, each enabled by whether
                // the manager has something to undo or redo.
                requireView().findViewById<ImageView>(R.id.btnUndo)
                    .setEnabled(NewCameraMgr.getInstance().canUndo())
                requireView().findViewById<ImageView>(R.id.btnRedo)
                    .setEnabled(NewCameraMgr.getInstance().canRedo())
                updateSelectScanOrPhotoState()
                if (!NewCameraMgr.getInstance().isGlobalMarkerModeOne) {
                    if (shouldShowGlobalMarkerStatsUi()) {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.INVISIBLE
                    }
                }
                // Unless the limit is locked, StaticRunnableRouter(1) runs on a background thread.
                if (!ExitPickerStore.limitLocked) Thread(StaticRunnableRouter(1)).start()
                setKeepScreenOn(false)
                syncTopLeftAccumFrameNumVisibility(ScanStatus.Pausing)
            }

            ScanStatus.EndScan -> {
                // The memory monitor and the turntable sync stop on every end, cancelled or not.
                stopScanLimitMemoryMonitor()
                NordeVikControlDialog.handleNordeVikExcuteFromSync(this, bleConnInfo, false)
                // A cancel runs its own restart and posts BeforeScan afterwards, so the
                // idle-after-end buttons are only restored for a normal end.
                if (!scanCancelled) {
                    // 非取消场景，恢复正常状态
                    btnScanMiddle1Type = 2
                    isScaningInScanMode = false
                    requireView().findViewById<ImageView>(R.id.btnScanMiddle1)
                        .setImageResource(R.drawable.ic_scan_btn_create)
                    requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                        .setImageResource(R.drawable.ic_scan_btn_resume)
                    // The resume button is enabled only when connect info exists and reports
                    // connected; a null value counts as disconnected.
                    if (SharedEventHub.connectInfo.value != null) {
                        if (SharedEventHub.connectInfo.value!!.isConnected) {
                            requireView().findViewById<ImageView>(R.id.btnScanMiddle2).isEnabled = true
                        } else {
                            requireView().findViewById<ImageView>(R.id.btnScanMiddle2).isEnabled = false
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.btnScanMiddle2).isEnabled = false
                    }
                    // After an end the model library entry returns and finish is disabled until a
                    // new scan starts.
                    requireView().findViewById<RoundImageView>(R.id.ivModelLib).isEnabled = true
                    requireView().findViewById<ImageView>(R.id.btnFinish).isEnabled = false
                    requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.btnUndo)
                        .setEnabled(NewCameraMgr.getInstance().canUndo())
                    requireView().findViewById<ImageView>(R.id.btnRedo)
                        .setEnabled(NewCameraMgr.getInstance().canRedo())
                    updateSelectScanOrPhotoState()
                }
                if (!NewCameraMgr.getInstance().isGlobalMarkerModeOne) {
                    if (shouldShowGlobalMarkerStatsUi()) {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.INVISIBLE
                    }
                }
                setKeepScreenOn(false)
                LogUtil.info("==============isFinishScan=${isFinishScan}, scanCancelled=$scanCancelled")
                // A finish (isFinishScan) saves: the resume memory profile is written as not ended
                // by the memory cap, the local limit counters are zeroed, and saving continues
                // either through finishScanEvent plus finishScan on the main dispatcher when
                // modeFlag is "1", or through ScanPanelRunnableRouter on a background thread.
                if (isFinishScan) {
                    isFinishScan = false
                    commitResumeMemoryProfileIfNeeded(false)
                    // 扫描结束，重置本地限时状态
                    ExitPickerStore.limitLocked = false
                    ExitPickerStore.limitCount = 0
                    ExitPickerStore.limitRatio = 0.0
                    ExitPickerStore.limitStartTime = 0L
                    ExitPickerStore.limitUsedTime = 0L
                    LogUtil.info("[SCANLIMIT] resetLimit limitLocked=NO, A0 清零")
                    val modeFlag = NewCameraMgr.getInstance().modeFlag
                    if (modeFlag == "1") {
                        SharedEventHub.finishScanEvent.postValue(true)
                        // finishScan runs as a coroutine on the main dispatcher after
                        // finishScanEvent has been posted.
                        CoroutineLauncher.launch(CoroutineDispatchers.main) {
                            finishScan()
                        }
                    } else {
                        Thread(ScanPanelRunnableRouter(this, 1)).start()
                    }
                } else {
                    // This compares the status that was current before FinishScan arrived.
                    // The scan is stopped (and saved) here only when finishing straight out of
                    // BeforeScan, StartScan or ResumeScan; Pausing has stopped it already.
                    if (this.scanStatus == ScanStatus.StartScan || this.scanStatus == ScanStatus.ResumeScan || this.scanStatus == ScanStatus.BeforeScan) {
                        Thread(ScanPanelAltTask(1)).start()
                    }
                    // 扫描未取消且处于限时模式时，记录本次使用时长
                    if ((this.scanStatus == ScanStatus.StartScan || this.scanStatus == ScanStatus.ResumeScan || this.scanStatus == ScanStatus.Pausing) && NewCameraMgr.getInstance().scanLimitMode == 1 && !scanCancelled) {
                        Thread(StaticRunnableSecondRouter(0)).start()
                    }
                    // Every end that is not a finish posts scanEndEvent, whether or not a cancel
                    // is in progress.
                    SharedEventHub.scanEndEvent.postValue(null)
                }
                // Cleared on both paths so the next EndScan is treated as a normal end.
                scanCancelled = false
            }

            ScanStatus.StartScan -> {
                // Turntable sync is told scanning runs, as on resume.
                NordeVikControlDialog.handleNordeVikExcuteFromSync(this, bleConnInfo, true)
                // Forgets the last pack-mode frame rate so applyGlobalMarkerPackFrameRateDisplay
                // shows "--" until this session reports a rate.
                globalPackScanDisplayFps = 0f
                requireView().findViewById<LinearLayout>(R.id.layoutFrameInfo).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.btnUndo).setEnabled(false)
                requireView().findViewById<ImageView>(R.id.btnRedo).setEnabled(false)
                // The left middle button now means cancel; ScanMiddleClickListener opens the
                // cancel confirmation for type 1.
                btnScanMiddle1Type = 1
                requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.btnFinish).setEnabled(true)
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled = true
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1)
                    .setImageResource(R.drawable.ic_scan_btn_cancel)
                if (isCamOnePic) {
                    // 单张拍照模式：仅拍一次，不设置连续扫描状态，但扫描期间隐藏FPS布局
                    requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                        View.INVISIBLE
                    // True is passed as isFirst, which innerTakeOnePicScan hands to
                    // startScanWithShutter as isSetting.
                    takeOnePicScan(true)
                } else {
                    // 非单次拍照模式：立即设置为连续扫描状态
                    isScaningInScanMode = true
                    updateSelectScanOrPhotoState()
                    requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                        .setImageResource(R.drawable.ic_scan_btn_pause)
                    requireView().findViewById<ImageView>(R.id.btnUndo).setEnabled(false)
                    requireView().findViewById<ImageView>(R.id.btnRedo).setEnabled(false)
                    if (shouldShowGlobalMarkerStatsUi()) {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.GONE
                    } else {
                        // 显示帧率布局
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    // Same start sequence as ResumeScan: baseline first, stale reopen flag
                    // cleared, native session thread, then the memory monitor.
                    beginScanLimitSessionIfNeeded()
                    val mgr = NewCameraMgr.getInstance()
                    // 开始扫描前清除遗留标志
                    if (mgr.reopenPending) {
                        mgr.reopenPending = false
                    }
                    LogUtil.info("startScan 1111111111111")
                    Thread { NewCameraMgr.startScanSession(mgr) }.start()
                    startScanLimitMemoryMonitor()
                }
                // Frame rate and point info rows depend on the marker mode: mode one shows the
                // point info only in the legacy create layout, every other mode uses the frame
                // rate row unless the HD stats card replaces it.
                if (!NewCameraMgr.getInstance().isGlobalMarkerModeOne) {
                    if (shouldShowGlobalMarkerStatsUi()) {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
                        View.GONE
                } else {
                    if (isLegacyGlobalMarkerCreateUi()) {
                        // 全局标记点模式下，仅显示点列信息
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
                            View.GONE
                    }
                }
                refreshMarkerScanStatsVisibility(scanStatus)
                syncTopLeftAccumFrameNumVisibility(ScanStatus.StartScan)
                // Re-syncs the RGB controls so exposure and white balance reflect the camera when
                // scanning starts.
                syncPop2RgbAutoExposureSwitchVisibility()
                requireView().findViewById<SwitchView>(R.id.switchViewWhiteBalance).visibility =
                    View.VISIBLE
                rgbCameraSettingHandle.updateCameraExposure()
                rgbCameraSettingHandle.updateRgbCameraSetting(isWhiteBalanceEnable)
                // Keeps the display awake while scanning; pause, end and cancel turn it off.
                setKeepScreenOn(true)
            }

            else -> {
                // Idle branch for BeforeScan and any other status: the turntable handle index is
                // reset and the left button returns to settings.
                NordeVikControlDialog.resetNordeVikHandleIndex()
                // 默认状态：显示设置按钮
                btnScanMiddle1Type = 0
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1)
                    .setImageResource(R.drawable.ic_scan_btn_setting)
                // Enabled unless a continued project already has content: isContinueScan false
                // gives enabled; true with an empty project gives enabled; true with saved frames
                // gives disabled.
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled =
                    !isContinueScan || isCurrentScanProjectEmptyForSettings()
                // The photo icon appears only in single-shot mode with no delay; with a delay
                // above 0 the scan icon stands for the countdown.
                requireView().findViewById<ImageView>(R.id.btnScanMiddle2).setImageResource(
                    if (isCamOnePic && CommonConfig.curSelectPhotoTime <= 0) {
                        R.drawable.ic_scan_btn_photo
                    } else {
                        R.drawable.ic_scan_btn_scan
                    }
                )
                requireView().findViewById<ImageView>(R.id.btnScanMiddle2).isEnabled = true
                requireView().findViewById<ImageView>(R.id.btnFinish).isEnabled = false
                requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility =
                    View.VISIBLE
                isScaningInScanMode = false
                updateSelectScanOrPhotoState()
                // Single-side global marker mode keeps a transparent frame rate row, other modes
                // hide or reserve it; point info is hidden in both.
                if (NewCameraMgr.getInstance().isGlobalMarkerSingleSide) {
                    // 全局标记点单边扫描模式
                    if (shouldShowGlobalMarkerStatsUi()) {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate)
                            .visibility = View.VISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
                        View.GONE
                } else {
                    if (NewCameraMgr.getInstance().isGlobalMarkerModeOne) {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                            View.INVISIBLE
                    }
                    requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
                        View.GONE
                }
                refreshMarkerScanStatsVisibility(scanStatus)
                requireView().findViewById<ImageView>(R.id.btnUndo).setEnabled(false)
                requireView().findViewById<ImageView>(R.id.btnRedo).setEnabled(false)
                // 关闭清除平面功能
                clearPlane = false
                requireView().findViewById<ImageView>(R.id.btnClearPlane)
                    .setImageResource(R.drawable.ic_clearplane_close)
                syncPop2RgbAutoExposureSwitchVisibility()
                requireView().findViewById<SwitchView>(R.id.switchViewWhiteBalance).visibility =
                    View.VISIBLE
                // The exposure slider is only re-enabled when RGB auto exposure is off and the
                // connected device is not a Pop2 project model; otherwise it keeps whatever state
                // the settings handle gave it.
                if (!CommonConfig.isRgbAutoExposure && !ScanHelper.isPop2Project(
                        ScanHelper.resolveProjectName(
                            SharedEventHub.deviceName.value
                        )
                    )
                ) {
                    // 未勾选自动曝光时，曝光SeekBar可操作
                    requireView().findViewById<LightSeekBar>(R.id.seekbarExposureRgb).isEnabled =
                        true
                }
                if (!CommonConfig.isRgbAutoWhiteBalance) {
                    // 未勾选自动白平衡时，白平衡SeekBar可操作
                    requireView().findViewById<WhiteBalanceSeekBar>(R.id.seekbarWhiteBalance).isEnabled =
                        true
                }
                // 显示RGB曝光调整条的进度文字
                val seekbar =
                    requireView().findViewById<LightSeekBar>(R.id.seekbarExposureRgb)
                val textView = seekbar.getCachedView<View>(R.id.tv_progress_touched) as TextView
                textView.visibility = View.VISIBLE
            }
        }
        // The new status is stored only here, after the branches used the previous one.
        this.scanStatus = scanStatus
        // The tail runs for every status so the stats layouts, undo/redo row and create-flow
        // chrome always match the stored status.
        syncTopLeftAccumFrameNumVisibility(scanStatus)
        if (isLegacyGlobalMarkerCreateUi()) {
            syncLegacyGlobalMarkerFramePointVisibility(scanStatus)
        }
        refreshUndoRedoLayoutVisibility()
        applyGlobalMarkerCreateFlowChrome()
    }

    /**
     * Sizes the stats value to the wider of the measured text and the cached "999/999" width,
     * rounded. If "999/999" measures 80.4 px and "1234/5678" 95.2 px, the width becomes 95; for
     * "0/0" it stays 80. Ellipsizing is turned off so numbers are never cut, and layoutParams are
     * reassigned only when the width changes.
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

    /**
     * Decides from serial and firmware whether white balance is offered. When it is, the selector
     * icon shows and a white balance selection keeps its layout and returns early; an exposure
     * selection falls through. When it is not, the type is forced to exposure and the selector
     * hidden, then the shared tail shows the exposure slider.
     */
    private fun checkWhiteBalanceEnable(connInfo: ConnectInfo) {
        val sn = connInfo.serialNum
        val fwVersion = connInfo.firmwareVersion
        val model = DeviceModels.getDeviceModel(sn)
        isWhiteBalanceEnable = FirmwareFeatures.supportsWhiteBalance(model, fwVersion)
        LogUtil.info("checkWhiteBalanceEnable $sn, $fwVersion, $isWhiteBalanceEnable")

        if (isWhiteBalanceEnable) {
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).visibility = View.VISIBLE
            if (depthShowType != DEPTH_SHOW_TYPE_EXPOSURE) {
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

    /**
     * Logs and clears only on a real change; callers may call it freely when no continued session
     * exists.
     */
    private fun clearContinueScanSession(reason: String) {
        if (!isContinueScan) {
            return
        }
        isContinueScan = false
        LogUtil.info("[ContinueScan] clear reason=" + reason)
    }

    /**
     * Starts a memory limit session except during global marker create scans. Available memory is
     * turned into MiB: 3221225472 bytes / 1048576 = 3072 MB, so the trigger line logged is 614.4
     * MB. A non-positive reading stores 0, which makes checkScanLimitMemoryNow skip the check. The
     * streak is zeroed and process memory is kept as both start and peak.
     */
    private fun beginScanLimitSessionIfNeeded() {
        if (!shouldUseMemoryScanLimitForSession()) {
            return
        }
        val surface = SettingsStore.getSurfaceType()
        val availableMb = MemoryMonitor.getSystemMemoryInfo(requireContext()).availMem / 1048576.0
        // A0 基线：会话开始时的系统可用内存
        ExitPickerStore.memoryBaselineMb = if (availableMb > 0.0) availableMb else 0.0
        ExitPickerStore.memoryPauseStreak = 0
        val used = MemoryMonitor.readProcessMemory()
        ExitPickerStore.sessionStartMemory = used
        ExitPickerStore.sessionPeakMemory = used
        LogUtil.info("[SCANLIMIT] beginScanSession MEMORY_LIMIT surface=" + surface +
                " available=" + "%.1f".format(availableMb) +
                "MB A0=" + "%.1f".format(ExitPickerStore.memoryBaselineMb) +
                "MB 触发线=" + "%.1f".format(ExitPickerStore.memoryBaselineMb * 0.2) +
                "MB(A0x0.2)")
    }

    /**
     * One memory sample. It stops the monitor when the limit was already hit or the status is
     * neither StartScan nor ResumeScan. With a 3072 MB baseline the line is 614.4 MB: a 600 MB
     * sample raises the streak to 1, which already meets the threshold, so a single low sample
     * ends the scan; a 700 MB sample resets the streak to 0.
     */
    private fun checkScanLimitMemoryNow() {
        if (!scanLimitMemoryMonitorRunning) {
            return
        }
        if (ExitPickerStore.scanLimitReached) {
            stopScanLimitMemoryMonitor()
            return
        }
        val st = SharedEventHub.scanStatus.value
        if (st != ScanStatus.StartScan && st != ScanStatus.ResumeScan) {
            stopScanLimitMemoryMonitor()
            return
        }
        val context = requireContext()
        var reached = false
        // A baseline of 0 or less means no session was started, so no sample is taken.
        if (!(ExitPickerStore.memoryBaselineMb <= 0.0)) {
            val used = MemoryMonitor.readProcessMemory()
            // The process peak is tracked on every sample, even when available memory is still
            // above the line.
            if (used > ExitPickerStore.sessionPeakMemory) {
                ExitPickerStore.sessionPeakMemory = used
            }
            val availableMb = MemoryMonitor.getSystemMemoryInfo(context).availMem / 1048576.0
            // 可用内存降到 A0 的 0.2 以下即计一次
            val triggerMb = ExitPickerStore.memoryBaselineMb * 0.2
            if (availableMb <= triggerMb) {
                ExitPickerStore.memoryPauseStreak++
                LogUtil.info("[SCANLIMIT] memoryPause sample available=" + "%.1f".format(availableMb) +
                        "MB <= 线=" + "%.1f".format(triggerMb) +
                        "MB streak=" + ExitPickerStore.memoryPauseStreak + "/1")
            } else {
                ExitPickerStore.memoryPauseStreak = 0
            }
            reached = ExitPickerStore.memoryPauseStreak >= 1
        }
        if (reached) {
            handleScanLimitReached("memCap")
        }
    }

    /**
     * Ends the global marker create flow and returns the context it ran with, or null when the
     * host is not a ScanActivity. The context comes from the live session, else from the saved
     * flow in the project directory, else from current settings. The session is released, the
     * pending session in the directory dropped, previousProject cleared, and the create-flow
     * chrome and stats refreshed.
     */
    private fun captureHostContextAndTerminateGlobalMarkerWorkflow(): FlowContext? {
        val activity = activity as? ScanActivity
            ?: return null
        var ctx: FlowContext? = activity.flowSession?.flowContext
        val proj: String? = NewCameraMgr.getInstance().projectName
        var dir = ""
        if (ctx == null && !proj.isNullOrEmpty()) {
            dir = ScanProjectBase.getProjectDir(proj)
            ctx = GlobalMarkerFlow.loadContext(dir)
        }
        if (ctx == null) {
            ctx = fallbackHostContextFromGlobals()
        }
        // The directory is still resolved when the context came from the session, so the pending
        // session is cleared in that case too.
        if (dir.isEmpty() && !proj.isNullOrEmpty()) {
            dir = ScanProjectBase.getProjectDir(proj)
        }
        val hadSession = activity.flowSession != null
        activity.flowSession?.release()
        activity.flowSession = null
        if (dir.isNotEmpty()) {
            /** 只取消未完成会话，已落盘的帧文件保留。 */
            GlobalMarkerFlow.clearPendingSession(dir)
        }
        // Clearing previousProject ends the create flow for isGlobalMarkerCreateScan and
        // isGlobalMarkerCreateFlowOnScanPage, which the refreshes below then observe.
        NewCameraMgr.getInstance().previousProject = ""
        LogUtil.info("[GMFLOW] terminate workflow keepFrameFiles=1 hadSession=" + hadSession + " path=" + dir)
        clearContinueScanSession("terminateGlobalMarkerWorkflow")
        applyGlobalMarkerCreateFlowChrome()
        val st = SharedEventHub.scanStatus.value ?: ScanStatus.BeforeScan
        refreshMarkerScanStatsVisibility(st)
        refreshScanMiddleSettingsButton()
        return ctx
    }

    /**
     * Writes the host context back into settings after a cancelled exit picker, using current
     * settings when no context was kept. A radius of 0 or less becomes 7; the log shows it in hex,
     * so 7 appears as 0x7. An exit kind of "2" with a project path restores that marker project in
     * global marker mode; any other case clears the sub-project and the current project.
     */
    private fun applyHostContextToGlobalsForScanSettingsPanel(ctx: FlowContext?) {
        val host = ctx ?: fallbackHostContextFromGlobals()
        SettingsStore.setSurfaceType(host.surfaceType)
        SettingsStore.setAccuracyMode(host.accuracyMode)
        SettingsStore.setScanObject(host.objectType)
        val hasCol = host.hasColor != 0
        SettingsStore.setHasColor(hasCol)
        SettingsStore.setScanMode(host.scanMode)
        val rProbe = host.radius.takeIf { it > 0 } ?: 7
        SettingsStore.setGlobalMarkerInnerDiameters(rProbe)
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
     * Confirms a marker project in the exit picker. The exit picker store is cleared first, so it
     * is consumed even when the activity is missing or the project has no fuse.mkf. The stashed
     * host context is consumed too. On success the project becomes the current one with
     * previousProject "2", the scan mode becomes global marker, and the selection and preview
     * refresh events are posted.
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
        activity.exitPickerHostContext = null
        var projectDir = bean.projectPath
        // A bean without a path falls back to the directory derived from its project name.
        if (projectDir.isNullOrEmpty()) {
            projectDir = ScanProjectBase.getProjectDir(bean.projectName)
        }
        val mkfPath = projectDir + "/fuse.mkf"
        if (!File(mkfPath).exists()) {
            LogUtil.info("[GMFLOW] exit picker confirm invalid mkf path=" + projectDir)
            return
        }
        val surface = surfaceTypeFromName(
                SharedEventHub.scanSurfaceType.value as String?)
        // A host surface type of 0 or less falls back to the ordinal of the surface type on the
        // hub.
        val surfaceToUse: Int = host.surfaceType.takeIf { it > 0 } ?: surface.ordinal
        NewCameraMgr.getInstance().previousProject = "2"
        NewCameraMgr.getInstance().currentProject = projectDir
        SettingsStore.setSurfaceType(surfaceToUse)
        SettingsStore.setAccuracyMode(host.accuracyMode)
        SettingsStore.setScanObject(host.objectType)
        SettingsStore.setHasColor(host.hasColor != 0)
        // The radius already in settings wins, then the host's, then 7; for example settings 0 and
        // host 5 gives 5.
        val r = SettingsStore.getGlobalMarkerInnerDiameters().takeIf { it > 0 }
                ?: host.radius.takeIf { it > 0 }
                ?: 7
        SettingsStore.setGlobalMarkerInnerDiameters(r)
        SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal)
        SettingsStore.setFrameSubProjectPath(JsonParser().toJson(bean))
        SharedEventHub.markerProjectSelected.postValue(null)
        SharedEventHub.markerPreviewRefresh.postValue(null)
        applyGlobalMarkerCreateFlowChrome()
        LogUtil.info("[GMFLOW] exit picker confirm→preview mkf=" + projectDir)
    }

    /**
     * Starts a new marker creation from the exit picker. The radius is the preset if positive,
     * else the host's, else 7: preset 0 with host 5 gives 5. A new FlowSession is created from the
     * host fields, previousProject "1" puts the page into the create flow, and the skip flag makes
     * onResumeHandle skip resuming the data stream while it stays set, before
     * globalMarkerCreateNew is posted.
     */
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
        val effectiveRadius = radiusPreset.takeIf { it > 0 }
                ?: host.radius.takeIf { it > 0 }
                ?: 7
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
        CommonConfig.skipResumeDataStreamOnceGlobalMarkerPickerNew = true
        LogUtil.info("[GMFLOW] exit picker createNew radius=0x" + effectiveRadius.toString(16))
        SharedEventHub.globalMarkerCreateNew.postValue(true)
    }

    /**
     * Throttles the button, then starts, pauses, resumes or takes a picture depending on the scan state.
     */
    fun doScanOrTakePicClick(view: View) {
        // Throttles taps: 300 ms in single-shot mode, 1000 ms in continuous mode.
        ClickThrottle.throttle(view, if (isCamOnePic) 300L else 1000L)
        // Once the scan limit is reached no start, pause or shot is allowed from this button.
        if (ExitPickerStore.scanLimitReached) {
            showTip(ContextUtils.getString(R.string.ScanLimitCannotResume))
            return
        }

        if (isScanTimeCounting) {
            // 扫描中标记：取消计时
            isScanTimeCounting = false
            cancelPhotoTimer()
            return
        }

        val status = SharedEventHub.getScanStatus().value
        val pro = NewCameraMgr.getInstance().isPro
        // Non-pro devices only post the non-pro event; the view is then enabled again on the main
        // thread.
        if (!pro) {
            SharedEventHub.getNonProScanClick().postValue(true)
            GlobalScope.launch {
                withContext(Dispatchers.Main) { view.isEnabled = true }
            }
            return
        }
        // Continuous mode maps the status to an action: BeforeScan starts fresh with preparation,
        // StartScan or ResumeScan pause, Pausing resumes, EndScan starts again without
        // preparation; null or other statuses do nothing.
        if (!isCamOnePic) {
            ScanManageSdkProcessor.setSingleShotScan(false)
            val currentStatus = SharedEventHub.getScanStatus().value
            LogUtil.info("===================" + currentStatus?.name)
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
            // Single-shot mode: BeforeScan starts the session, EndScan and Pausing start again,
            // and every other status including null takes one more picture.
            ScanManageSdkProcessor.setSingleShotScan(true)
            if (status == ScanStatus.BeforeScan) {
                startScan(true)
                NordeVikControlDialog.resetNordeVikHandleIndex()
            } else if (status != ScanStatus.EndScan && status != ScanStatus.Pausing) {
                takeOnePicScan(false)
            } else {
                startScan(false)
            }
        }
        // When the marker total is on screen it is refreshed right away; a native count of -1 is
        // shown as 0.
        if (requireView().findViewById<TextView>(R.id.tvFramePointScanNum).visibility == View.VISIBLE) {
            val curMarkerCount = ScanManageSdkProcessor.getCurMarkerCount()
            LogUtil.info("-----------------    curMarkerCount =  $curMarkerCount")
            val count = if (curMarkerCount == -1) 0 else curMarkerCount
            requireView().findViewById<TextView>(R.id.tvFramePointScanNum).text = String.format(" %d", count)
        }
    }

    /**
     * Saves the memory profile used when a scan is resumed, in the project's resume profile path.
     * The peak delta is peak minus baseline, clamped at 0: 900 MB peak over 600 MB baseline gives
     * 300 MB. An earlier profile raises it, so a stored 350 MB wins. The extra bytes start at
     * 209715200 (200 MiB) and rise to a larger stored value. Nothing is written without a project
     * or with a limit ratio of 0 or less.
     */
    private fun commitResumeMemoryProfileIfNeeded(endedAtMemoryLimit: Boolean) {
        if (!shouldUseMemoryScanLimitForSession()) return
        val projectName = NewCameraMgr.getInstance().projectName ?: return
        val projectDir = ScanProjectBase.getProjectDir(projectName)
        if (projectDir.isNullOrEmpty() || ExitPickerStore.scanLimitRatio <= 0.0) return

        var peakUsedDeltaBytes = (ExitPickerStore.peakUsedBytes - ExitPickerStore.baselineUsedBytes).coerceAtLeast(0L)
        if (projectDir.isNullOrEmpty()) return

        val cacheDir = File(projectDir, "cache")
        // The cache folder is created so the profile path below has a parent directory.
        if (!cacheDir.exists()) cacheDir.mkdirs()
        val profilePath = ScanResumeChecker.getResumeProfilePath(projectDir) ?: return
        var resumeExtraBytes = 209715200L
        val storedPeak = LongArray(1)
        val storedExtra = LongArray(1)
        // A profile saved earlier for this project raises both values
        if (ScanResumeChecker.readResumeProfile(projectDir, storedPeak, storedExtra)) {
            peakUsedDeltaBytes = maxOf(peakUsedDeltaBytes, storedPeak[0])
            resumeExtraBytes = maxOf(209715200L, storedExtra[0])
        }

        val json = JSONObject().apply {
            put("version", 1)
            put("peakUsedDeltaBytes", peakUsedDeltaBytes)
            put("resumeExtraBytes", resumeExtraBytes)
            // Stored as 1 when the session ended at the memory cap, else 0.
            put("endedAtMemoryLimit", if (endedAtMemoryLimit) 1 else 0)
        }
        File(profilePath).writeText(json.toString())
        LogUtil.info("[RESUMEMEM] saveProfile " +
            "path=$profilePath peak=$peakUsedDeltaBytes extra=$resumeExtraBytes memCap=${if (endedAtMemoryLimit) 1 else 0}")
    }

    /**
     * Leaves the global marker create flow from the scan page. While a scan is running or paused,
     * both variants first run the cancel path and pass RunTerminateAndPickerAction as its
     * completion. Otherwise exitToPicker false only terminates the workflow, and true terminates
     * it and opens the exit picker.
     */
    private fun endGlobalMarkerCreateFlowFromScanPageOpeningSettings(exitToPicker: Boolean) {
        val runTerminateAndPicker: () -> Unit = RunTerminateAndPickerAction(this)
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

    /**
     * Marks the scan limit as reached; later calls return at once. Order: stop the monitor, save
     * the resume profile (ended at the cap when the reason contains "memCap", which includes
     * "memCapShot"), set the flag, cancel a countdown. A running scan is then paused on a
     * background thread with the point cloud kept; in every case the limit tip is posted to the
     * main thread.
     */
    private fun handleScanLimitReached(limitMessage: String) {
        if (ExitPickerStore.scanLimitReached) return
        val scanStatus: ScanStatus? = SharedEventHub.getScanStatus().value
        stopScanLimitMemoryMonitor()
        commitResumeMemoryProfileIfNeeded(limitMessage.contains("memCap"))
        ExitPickerStore.scanLimitReached = true
        LogUtil.info("[SCANLIMIT] markLimitReached limitLocked=YES")
        // The status is read before the flag is set, so a scan that was running still gets paused
        // below.
        val isScanningOrResuming = scanStatus == ScanStatus.StartScan || scanStatus == ScanStatus.ResumeScan
        if (isScanTimeCounting) {
            isScanTimeCounting = false
            cancelPhotoTimer()
        }
        val tip = ContextUtils.getString(R.string.ScanLimitReached)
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
                    // Leaves 100 ms between the forced point cloud update and stopScanning; an
                    // interrupt only restores the thread's interrupt flag.
                    Thread.sleep(100L)
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                }
                ScanProjectBase.stopScanning()
                if (App.currentInstance != null) {
                    BaseApplication.instance.mainHandler?.post(FragmentTextRunnable(this, tip, 0))
                }
            }.start()
        } else if (App.currentInstance != null) {
            val ma = BaseApplication.instance.mainHandler
            if (ma != null) {
                ma.post(FragmentTextRunnable(this, tip, 0))
            }
        }
    }

    /**
     * Wires the left camera panel. The layout listener makes both camera frames squares of half
     * the parent height, once: a 720 px parent gives 360 by 360, and 360 is posted to
     * cameraViewSize. The sliders, both camera settings handles, labels and click dispatchers are
     * set up after it.
     */
    private fun initScanPanelLeft() {
        requireView().findViewById<FrameLayout>(R.id.viewDepthCamera).viewTreeObserver.addOnGlobalLayoutListener {
            if (depthCameraViewInited) return@addOnGlobalLayoutListener
            val parentHeight = (requireView().findViewById<FrameLayout>(R.id.viewDepthCamera).parent as ViewGroup).height
            val cameraDepthParams = requireView().findViewById<FrameLayout>(R.id.viewDepthCamera).layoutParams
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
        // RGB exposure can't go below 1.
        requireView().findViewById<LightSeekBar>(R.id.seekbarExposureRgb).setMinLimit(1)
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).setRightAligned(true)
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).listener = object : LightSeekBar.ValueChangeListener {
            override fun onProgressChange(progress: Int, fromUser: Boolean) {}
        }

        // Depth auto exposure disables the laser slider, manual exposure enables it.
        depthCameraSettingHandle.onDepthAutoExposureSwitch = { isOn ->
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
        // The manager holds the camera views only weakly, so it does not keep them alive after
        // this view is destroyed.
        NewCameraMgr.getInstance().rgbCameraViewRef = WeakReference(requireView().findViewById<CameraView>(R.id.layoutRgbCamera))
        NewCameraMgr.getInstance().depthCameraViewRef = WeakReference(requireView().findViewById<CameraView>(R.id.layoutDepthCamera))
        // INVISIBLE rather than GONE keeps the RGB frame's space when the device has no RGB
        // camera.
        requireView().findViewById<FrameLayout>(R.id.viewRgbCamera).visibility =
            if (DeviceModels.hasRgbCamera(device)) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvFrameNumName).text = "${ContextUtils.getString(R.string.Frame)}:"
        requireView().findViewById<TextView>(R.id.tvFramePointScanNumName).text = "${ContextUtils.getString(R.string.TotalMarkers)}:"
        requireView().findViewById<CameraView>(R.id.layoutRgbCamera).cameraSurface
            .setOnCanvasRectChangeListener(ScanPanelSurfaceListener(this))
        requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).setOnClickListener(ScanPanelClickDispatcher(this, 0))
        requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch).setOnClickListener(ScanPanelSecondClickDispatcher(this, 0))
        requireView().findViewById<ImageView>(R.id.ivBleCtrlIcon).setOnClickListener(ScanPanelThirdClickDispatcher(this, 0))
    }

    /**
     * Wires the right panel buttons to their dispatchers and applies the trace button rules: it is
     * visible only when a stored device config parses and has traceVisible true; a missing config
     * or a null parse hides it. The trace icon starts from the hand stable manager's state without
     * a toast.
     */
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
        val deviceConfigJson = SettingsStore.getDeviceConfigJson()
        val traceVisibility = if (deviceConfigJson != null) {
            JsonParser().fromJson(DeviceConfig::class.java, deviceConfigJson)?.traceVisible ?: false
        } else {
            false
        }
        requireView().findViewById<ImageView>(R.id.btnTrace).visibility = if (traceVisibility) View.VISIBLE else View.GONE
        notifyTraceStatusChanged(HandStableManager.getInstance().isEnabled(), false)
        requireView().findViewById<ImageView>(R.id.btnTrace).setOnClickListener(ScanPanelClickDispatcher(this, 3))
    }

    /**
     * A missing name in lastError counts as an empty project, which leaves the settings button
     * enabled.
     */
    private fun isCurrentScanProjectEmptyForSettings(): Boolean {
        return NewCameraMgr.getInstance().lastError?.let {
            ScanProjectBase.isEmptyProject(it)
        } ?: true
    }

    /**
     * The create scan needs previousProject "1"; then single-side mode or the global marker scan
     * mode in settings makes it true.
     */
    private fun isGlobalMarkerCreateScan(): Boolean {
        if ("1" != NewCameraMgr.getInstance().previousProject) {
            return false
        }
        if (NewCameraMgr.getInstance().isGlobalMarkerSingleSide) {
            return true
        }
        return SettingsStore.getScanMode() == com.garvevo.revoscan.comm.ScanMode.GlobalMarker.ordinal
    }

    /**
     * True for a global marker scan mode (in settings or as the manager's pointCount) that is not
     * the create flow, that is, scanning with an existing marker pack.
     */
    private fun isGlobalMarkerPackPointCloudScan(): Boolean {
        val isGlobalMarkerScanMode =
            SettingsStore.getScanMode() == com.garvevo.revoscan.comm.ScanMode.GlobalMarker.ordinal
        val isGlobalMarkerPointCount =
            NewCameraMgr.getInstance().pointCount == com.garvevo.revoscan.comm.ScanMode.GlobalMarker.ordinal
        if (!isGlobalMarkerScanMode && !isGlobalMarkerPointCount) {
            return false
        }
        return "1" != NewCameraMgr.getInstance().previousProject
    }

    /**
     * Takes one picture. The first one switches the left button to cancel, hides the model
     * library, enables finish and locks the mode selectors. The shutter runs on a background
     * thread, and ScanPanelRunnableRouter(this, 2) is posted to run one second later.
     */
    private fun innerTakeOnePicScan(isSetting: Boolean) {
        LogUtil.info("=========innerTakeOnePicScan===========")
        if (btnScanMiddle1Type == 0) {
            btnScanMiddle1Type = 1
            view!!.findViewById<ImageView>(R.id.btnScanMiddle1)
                .setImageResource(R.drawable.ic_scan_btn_cancel)
            view!!.findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility =
                View.GONE
            view!!.findViewById<ImageView>(R.id.btnFinish).isEnabled = true
            view!!.findViewById<TextView>(R.id.btnSelectScan).isEnabled = false
            view!!.findViewById<TextView>(R.id.btnSelectPhoto).isEnabled = false
            updateSelectScanOrPhotoState()
        }
        val mgr = NewCameraMgr.getInstance()
        LogUtil.info("==================$isSetting")
        Thread { NewCameraMgr.startScanWithShutter(mgr, isSetting) }.start()

        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(ScanPanelRunnableRouter(this, 2), 1000L)
        }

    }

    /**
     * Collects project name, hub serial and stored camera id, dropping duplicates, and returns
     * true if any non-empty one, raw or normalized, is an HD serial.
     */
    private fun isHdGlobalMarkerStatsDevice(): Boolean {
        val candidates = linkedSetOf<String>()
        NewCameraMgr.getInstance().projectName?.let { candidates.add(it) }
        SharedEventHub.connectedDeviceSn.value?.let { candidates.add(it) }
        SettingsStore.getConnectedCameraId()?.let { candidates.add(it) }
        return candidates.any {
            it.isNotEmpty() && (DeviceModels.isHdSerial(it) ||
                    DeviceModels.isHdSerial(DeviceModels.normalizeSerial(it)))
        }
    }

    /**
     * False for every global marker state; true only for the marker scan mode, taken from
     * pointCount or from settings.
     */
    private fun isNonGlobalMarkerProject(): Boolean {
        if (shouldShowGlobalMarkerStatsUi()) return false
        if (SettingsStore.getScanMode() == ScanMode.GlobalMarker.ordinal) return false
        if (NewCameraMgr.getInstance().isGlobalMarkerModeOne) return false
        return NewCameraMgr.getInstance().pointCount == ScanMode.Marker.ordinal ||
                SettingsStore.getScanMode() == ScanMode.Marker.ordinal
    }

    /**
     * Cancels the current scan and clears what it recorded. Limit counters and the frame count are
     * reset and loading is shown, then an IO coroutine either keeps the saved project and only
     * removes the current pass, or deletes the fresh project and starts over. BeforeScan is posted
     * in both paths and onComplete runs on the main thread afterwards.
     */
    private fun performDeleteScanContentAfterCancelConfirm(onComplete: (() -> Unit)? = null) {
        // Set first so the EndScan branch, if it runs meanwhile, does not restore idle buttons.
        scanCancelled = true
        NewCameraMgr.getInstance().isScanInitialized = false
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
        ExitPickerStore.limitLocked = false
        ExitPickerStore.limitCount = 0
        ExitPickerStore.limitA0 = 0.0
        ExitPickerStore.limitStartMark = 0L
        ExitPickerStore.limitLastMark = 0L
        LogUtil.info("[SCANLIMIT] resetLimit limitLocked=NO, A0 清零")
        GlobalScope.launch(Dispatchers.IO) {
            val mgr = NewCameraMgr.getInstance()
            val oldPath = mgr.currentProjectName
            // A project counts as saved when it has a name and either progress above 0 or
            // non-empty content on disk.
            val hasSavedScan = !TextUtils.isEmpty(oldPath) &&
                (mgr.progress > 0 || !ScanProjectBase.isEmptyProject(oldPath))
            var treatAsContinue = isContinueScan || hasSavedScan
            // A saved project is treated as a continued one even when it was not opened that way.
            if (treatAsContinue && !isContinueScan) {
                isContinueScan = true
            }
            LogUtil.info(
                "[CancelScan-Verify] isContinueScan=$isContinueScan hasSavedScan=$hasSavedScan treatAsContinue=$treatAsContinue oldFrameNum=${mgr.progress}"
            )
            if (treatAsContinue) {
                delay(100L)
                ScanManageSdkProcessor.removeCurScannedData()
                var scanInfo = ScanProjectSdkProcessor.getScanInfo()
                if (scanInfo == null) {
                    scanInfo = Revo6Info.ScanInfo()
                }
                // The saved frame count stays the manager's progress, so only the cancelled pass
                // is dropped from the project.
                scanInfo.vfCount = mgr.progress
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
                // With progress 0 the cancelled pass was the only content, so its cache and
                // preview files are removed.
                if (mgr.progress == 0) {
                    val projectDir = ScanProjectBase.getProjectDir(oldPath)
                    FileUtils.deletePath("$projectDir/cache")
                    FileUtils.deletePath("$projectDir/raw_preview.ply")
                    FileUtils.deletePath("$projectDir/preview.png")
                    LogUtil.info(
                        "[CancelScan-Verify] cleared fresh residue(oldFrameNum=0): isEmptySubProject=${ScanProjectBase.isEmptyProject(
                            oldPath
                        )}"
                    )
                }
                delay(500L)
                CommonConfig.notNeedLoadSetting = true
                // With a completion callback, as in leaving the create flow, the continue flag is
                // dropped before the preview restarts.
                if (onComplete != null) isContinueScan = false
                this@ScanPanelFragment.mViewModule.restartCameraPreviewContinueScan(oldPath)
                SharedEventHub.getScanStatus().postValue(ScanStatus.BeforeScan)
                withContext(Dispatchers.Main) {
                    cancelScanVerifyCoroutine(mgr, oldPath, onComplete)
                }
            } else {
                delay(100L)
                // The scan is stopped only if it was running or paused when cancel was pressed; a
                // BeforeScan cancel skips it.
                if (statusAtCancel == ScanStatus.StartScan || statusAtCancel == ScanStatus.ResumeScan || statusAtCancel == ScanStatus.Pausing) {
                    ScanProjectBase.stopScanning()
                    delay(200L)
                }
                mgr.pauseStream()
                delay(100L)
                mgr.destroy()
                val projectPath2 = mgr.currentProjectName
                // A fresh project is removed from its group and its directory deleted.
                if (!TextUtils.isEmpty(projectPath2)) {
                    NewCameraMgr.getInstance()
                    val projectDir = ScanProjectBase.getProjectDir(projectPath2)
                    ProjectGroupManager.INSTANCE.removeProject(projectPath2)
                    FileUtils.deletePath(projectDir)
                    LogUtil.info("删除工程, $projectPath2, $projectDir")
                }
                delay(300L)
                isContinueScan = false
                CommonConfig.notNeedLoadSetting = true
                mgr.restartNewScan()
                SharedEventHub.getScanStatus().postValue(ScanStatus.BeforeScan)
                SharedEventHub.getShowLoading().postValue(false)
                withContext(Dispatchers.Main) {
                    cancelScanFinishCoroutine(onComplete)
                }
            }
        }
    }

    /**
     * Sets up the marker path before reopening a project. A global marker flag of "1" only clears
     * the path. A project with its own fuse.mkf clears the path and the flag. Otherwise a reopen
     * from the detail page restores the marker pack from settings, forced.
     */
    private fun prepareMarkerPathBeforeReopenProject(
        projectPath: String,
        scanReopenMode: ScanReopenMode
    ) {
        if (NewCameraMgr.getInstance().globalMarkerFlag == "1") {
            NewCameraMgr.getInstance().markerPath = null
            return
        }
        NewCameraMgr.getInstance()
        if (FileUtils.fileExists(ScanProjectBase.getProjectDir(projectPath) + "/fuse.mkf")) {
            NewCameraMgr.getInstance().markerPath = null
            NewCameraMgr.getInstance().globalMarkerFlag = ""
            return
        }
        if (scanReopenMode == ScanReopenMode.FROM_DETAIL) {
            restoreGlobalMarkerPackFromSpIfNeeded(true)
        }
    }

    /**
     * Temperature is only read when the stats card shows it and the page is connected. A
     * disconnected camera shows "--"; otherwise the read runs in an IO coroutine.
     */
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
            temperatureStatsCoroutine()
        }
    }

    private fun onFrameRateChanged(f1: Float) {
        val isSingle = NewCameraMgr.getInstance().isGlobalMarkerSingleSide()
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
            val base = if (f1 > 0f) f1 + 2 else f1
            base
        }.let { value ->
            if (isSingle || SettingsStore.getSurfaceType() == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) value else minOf(value, 18f)
        }
        // Commas become dots for locales that format decimals with a comma.
        requireView().findViewById<TextView>(R.id.tvFrameRate).text =
            " %.1f".format(fps).replace(",", ".")
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).apply {
            if (fps > 0) alpha = 1f else alpha = 0f
        }
    }

    /**
     * Handles the frame count. Negative counts become 0. Legacy create UI shows the marker total,
     * the HD card updates its cut/sum, other scans only sync the frame number. When the global
     * marker flag is "1" and the count reaches the memory-based limit, the countdown stops, the
     * limit dialog is scheduled, the create scan is stopped and EndScan posted.
     */
    fun onMaxFrameCountChanged(integer: Int) {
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

    /**
     * Maps registration errors to tips. FEW_SPLIT shows only in single-shot mode; FEW_MARK and
     * UNSTEADY show on the third consecutive one; FUNCTION_LIMITED posts functionLimitedEvent
     * without a tip; unknown codes stay silent. Every code but FEW_MARK and UNSTEADY resets the
     * streak.
     */
    private fun onScanRegError(errorCode: ScanRegErrorCode?) {
        val tip = when (errorCode) {
            ScanRegErrorCode.FEW_SPLIT -> {
                fewMarkConsecutiveStreak = 0
                if (isCamOnePic || NewCameraMgr.getInstance().onePicFlag == "1") {
                    ContextUtils.getString(R.string.SpliceError)
                } else {
                    return
                }
            }

            ScanRegErrorCode.FEW_MARK, ScanRegErrorCode.UNSTEADY -> {
                fewMarkConsecutiveStreak++
                if (fewMarkConsecutiveStreak == fewMarkConsecutiveThreshold) {
                    ContextUtils.getString(R.string.ErrorFewMark)
                } else {
                    return
                }
            }

            ScanRegErrorCode.ERR_PRE_PROC -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorPreProc)
            }

            ScanRegErrorCode.NOT_MATCH -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorNotMatch)
            }

            ScanRegErrorCode.EXCEPTION -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorException)
            }
            ScanRegErrorCode.FEW_AMOUNT -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorFewAmount)
            }

            ScanRegErrorCode.FUNCTION_LIMITED -> {
                fewMarkConsecutiveStreak = 0
                SharedEventHub.functionLimitedEvent.postValue(null)
                return
            }

            else -> {
                fewMarkConsecutiveStreak = 0
                return
            }
        }
        showScanErrorTip(tip)
    }

    /**
     * Re-posts the gyro reset as handStableEvent for other observers.
     */
    private fun onHandStableEvent(value: Void?) {
        LogUtil.info("================Hand stable event.")
        SharedEventHub.handStableEvent.postValue(null)
    }

    /**
     * Refreshes both camera settings panels after a camera preview refresh, then the scan area
     * layout. A pending zoom reset clicks the zoom switch once when at 2X, so the normal click
     * path switches back to 1X.
     */
    fun onUpdateScanExposure(value: Void?) {
        LogUtil.info(
            "[GainSync][VERIFY] liveData_updateScanExposure opened=" + NewCameraMgr.getInstance().isCameraOpened +
                " curDepth=" + CommonConfig.curDepthExposure?.exposure +
                " filled=" + CommonConfig.curDepthExposure?.filled
        )

        depthCameraSettingHandle.showCameraInfo(
            this,
            requireView().findViewById(R.id.swDepthFillLight),
            requireView().findViewById(R.id.switchViewDepth),
            requireView().findViewById(R.id.seekbarExposureDepth)
        )

        rgbCameraSettingHandle.showCameraInfo(
            this,
            SharedEventHub.getDeviceType().value ?: "",
            requireView().findViewById(R.id.swRgbFillLight),
            requireView().findViewById(R.id.switchViewRgb),
            requireView().findViewById(R.id.seekbarExposureRgb),
            requireView().findViewById(R.id.switchViewWhiteBalance),
            requireView().findViewById(R.id.seekbarWhiteBalance)
        )

        rgbCameraSettingHandle.updateRgbCameraSetting(isWhiteBalanceEnable)
        refreshPhotoViewScanAreaMode()

        if (pendingResetDigitalZoom) {
            pendingResetDigitalZoom = false
            if (depthZoom == DEPTH_ZOOM_2X) {
                LogUtil.info("============Reset Depth Zoom to 1X")
                requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch).performClick()
            }
        }
    }

    /**
     * Re-applies every localized text after a language change: connection page, top bar, frame
     * labels, stats titles, mode selectors, group name, device model, memory label and detector
     * labels.
     */
    fun onRefreshTexts(value: Void?) {
        //Home
        requireView().findViewById<TextView>(R.id.tvScannerNoConnected).text =
            ContextUtils.getString(R.string.ScannerNoConnected)
        requireView().findViewById<TextView>(R.id.tvConnectWIFI).text =
            ContextUtils.getString(R.string.ConnectDevice)
        requireView().findViewById<TextView>(R.id.btnTutorial).text =
            ContextUtils.getString(R.string.ViewConnectionGuide)
        applyGlobalMarkerTopBarTitle(isGlobalMarkerCreateFlowOnScanPage())
        requireView().findViewById<TextView>(R.id.tvModelLibrary).text =
            ContextUtils.getString(R.string.ModelHub)
        //Frame num
        requireView().findViewById<TextView>(R.id.tvFrameNumName).text =
            ContextUtils.getString(R.string.Frame) + ":"
        requireView().findViewById<TextView>(R.id.tvFramePointScanNumName).text =
            ContextUtils.getString(R.string.TotalMarkers) + ":"
        // The HD stats card and the splicing quality row use different quality titles.
        if (shouldShowGlobalMarkerStatsUi()) {
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsTitle).text =
                ContextUtils.getString(R.string.CurFrameSlashAccum)
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsFpsTitle).text =
                ContextUtils.getString(R.string.MarkerStatsFpsColon)
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsTempTitle).text =
                ContextUtils.getString(R.string.MarkerStatsDeviceTempColon)
            requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
                ContextUtils.getString(R.string.GlobalMarkerScanQuality) + ":"
        } else if (shouldShowMarkerSplicingScanQualityUi()) {
            requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
                ContextUtils.getString(R.string.ScanQuality) + ":"
        }
        //Bottom bar
        requireView().findViewById<TextView>(R.id.btnSelectScan).text =
            ContextUtils.getString(R.string.Scan)

        requireView().findViewById<TextView>(R.id.btnSelectPhoto).text =
            ContextUtils.getString(R.string.SingleShot)

        // build the sub title from the project's scan settings
        SharedEventHub.scanProjectInfo.value?.let {
            val module = ScanSettingViewModule()
            val list =
                module.buildSettings(it.serialNum ?: "")
            // accuracyMode
            val accuracyItemList = (list[0] as ScanSettingBean).itemList
            var title = ""
            for (item in accuracyItemList) {
                if (item.value == it.accuracyMode) {
                    title = title + ContextUtils.getString(item.titleStringId)
                }
            }

            title = "$title/"
            // scanMode
            val scanModeItemList = (list[1] as ScanSettingBean).itemList
            for (item in scanModeItemList) {
                if (item.value == it.scanMode) {
                    title = title + ContextUtils.getString(item.titleStringId)
                }
            }
            title = "$title/"

            // scanObject
            val scanObjectItemList = (list[2] as ScanSettingBean).itemList
            for (item in scanObjectItemList) {
                if (item.value == it.scanObject) {
                    title = title + ContextUtils.getString(item.titleStringId)
                }
            }

        }

        // set group name
        showGroupName()
        // set device type

        requireView().findViewById<TextView>(R.id.tvDeviceModel).text =
            SharedEventHub.getDeviceType().value.toDeviceModelName()

        requireView().findViewById<TextView>(R.id.tvMemoryUsage).text = ContextUtils.getString(R.string.MemoryUsage)

        // Labels run from too near to too far.
        val detectView = requireView().findViewById<HDepthDetectView>(R.id.scanDetecView)
        detectView.labels =
            arrayOf(
                ContextUtils.getString(R.string.TooNear),
                ContextUtils.getString(R.string.Excellent),
                ContextUtils.getString(R.string.Good),
                ContextUtils.getString(R.string.Far),
                ContextUtils.getString(R.string.TooFar)
            )

        onLanguageSomething()

    }

    /**
     * Camera opened and camera open failed events are routed to their dispatchers.
     */
    private fun registerCameraOpenListener() {
        SharedEventHub.cameraOpenedEvent.observeInFragment(this, ScanPanelObserverFifthRouter(this, 1))

        SharedEventHub.getCameraOpenFailedEvent().observeInFragment(
            this,
            ScanPanelChangeDispatcher(this, 3)
        )
    }

    /**
     * Runs after the camera opens: re-applies RGB exposure and the clip plane, and marks depth
     * gain as not set yet.
     */
    fun onCameraOpenedUpdate(value: Void?) {
        rgbCameraSettingHandle.updateCameraExposure()
        ScanManageSdkProcessor.setClipPlane(clearPlane)

        CommonConfig.isDepthGainSet = false

        LogUtil.info(
            "[GainSync][VERIFY] liveData_cameraOpened opened=" + NewCameraMgr.getInstance().isCameraOpened +
                " depthAuto=" + CommonConfig.isDepthAutoExposure +
                " curDepth=" + CommonConfig.curDepthExposure?.exposure +
                " filled=" + CommonConfig.curDepthExposure?.filled
        )

        // The colour toggle is enabled only when the RGB stream is captured. Otherwise it
        // is disabled and colour is turned off in the camera manager, keeping the icon and the
        // manager state in step.
        if (NewCameraMgr.getInstance().capturing) {
            //RGB
            requireView().findViewById<ImageView>(R.id.svColor).isEnabled = true
            requireView().findViewById<ImageView>(R.id.svColor)
                .setImageResource(R.drawable.ic_color_open)
            NewCameraMgr.getInstance().isColorEnabled = true

        } else {

            requireView().findViewById<ImageView>(R.id.svColor).isEnabled = false
            requireView().findViewById<ImageView>(R.id.svColor)
                .setImageResource(R.drawable.ic_color_close)
            NewCameraMgr.getInstance().isColorEnabled = false
        }
        if (App.currentInstance != null) {
            BaseApplication.instance.mainThreadHandler?.post {

            }
        }
    }


    /**
     * Picks the dialog for this event. When the manager reports no device connection, any showing
     * dialog is replaced with the check connection dialog; when it is connected, the same serial
     * is reported and the info says connected, the open camera failed dialog is shown.
     */
    fun onConnectInfoChanged(value: Void?) {
        val connectInfo = SharedEventHub.getConnectInfo().value
        if (connectInfo != null) {
            if (!NewCameraMgr.getInstance().isDeviceConnected) {
                LogUtil.info("=========222222222===========")
                showDialog?.takeIf { it.isShowing }?.let {
                    it.dismiss()
                    showDialog = null
                }
                showDialog = DialogUtil.showCheckConnectDialog(
                    requireContext(), GlobalViewClickHandler(7)
                )
            } else {
                if (connectInfo.serialNum == NewCameraMgr.getInstance().serialNum && connectInfo.isConnected) {
                    LogUtil.info("=========111111111===========")
                    showDialog = DialogUtil.showOpenCameraFailDialog(
                        requireContext(), ScanPanelSecondClickDispatcher(this, 1)
                    )
                }
            }
        }
    }


    /**
     * Handles a camera connect or disconnect. A pending delayed disconnect is removed first. A
     * camera change or a connect updates the page at once; a plain disconnect waits 1.5 s. On
     * connect the device settings are reset and rebuilt; on disconnect a running scan is ended and
     * a check connection dialog may appear. A connect also posts BaseVmRunDispatcher after 100 ms.
     */
    fun onDeviceConnectChanged(e: ConnectInfo) {
        DebugLog.d(StringBuilder().append("onConnectCamera isChangingCamera "), CommonConfig.isChangingCamera)
        if (updateConnectStatus != null && App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.let {
                it.removeCallbacks(updateConnectStatus!!)
            }
        }

        if (CommonConfig.isChangingCamera) {
            updatePageWithConnectStatus(e.isConnected)
            CommonConfig.isChangingCamera = false
        } else {
            if (e.isConnected) {
                updatePageWithConnectStatus(true)
            } else {
                updateConnectStatus = ConnectStatusResetRunnable(this)
                if (App.currentInstance != null) {
                    BaseApplication.instance.mainHandler?.postDelayed(updateConnectStatus!!, 1500)
                }
            }
        }
        // The connect path records the connect info and serial, then rebuilds scan settings for
        // the model.
        if (e.isConnected) {
            CommonConfig.connectInfo = e
            SharedEventHub.state30.value = e.serialNum
            val model = DeviceModels.getDeviceModel(e.serialNum)
            // 非 HD 设备首次连接且仍保留旧的 frameSubProjectPath 时，将其清空
            if (!DeviceModels.isPop4Type(model)
                && TextUtils.isEmpty(NewCameraMgr.getInstance().connectedSerial)
                && !TextUtils.isEmpty(SettingsStore.getFrameSubProjectPath())
            ) {
                SettingsStore.setFrameSubProjectPath("")
                NewCameraMgr.getInstance().currentProject = null
                if (NewCameraMgr.getInstance().previousProject == "2") {
                    NewCameraMgr.getInstance().previousProject = ""
                }
                LogUtil.info("[GlobalMarkerPack] clear frameSubProjectPath on non-HD first connect, sn=${e.serialNum}")
            }
            // 每种 HD 设备型号只应用一次默认的表面类型和扫描模式
            if (DeviceModels.isPop4Type(model)) {
                if (model.ordinal != lastHdDefaultAppliedType) {
                    lastHdDefaultAppliedType = model.ordinal
                    SettingsStore.setSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal)
                    SettingsStore.setScanMode(ScanMode.Fecture.ordinal)
                }
                Pop4ScanSettingViewModule.getScanSettingList(Pop4ScanSettingViewModule(), e.serialNum)
                syncPhotoEntryVisibility()
            } else {
                // Non-Pop4 models always reset to the surface type.
                SettingsStore.setSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal)

                ScanSettingViewModule().buildSettings(e.serialNum)
            }
            resetSomeSettingConfig()
            SharedEventHub.state27.postValue(ScanStatus.BeforeScan)

            updateScanDetecViewParam()
            checkWhiteBalanceEnable(e)
            val showRgb = DeviceModels.hasRgbCamera(e.serialNum)
            view!!.findViewById<FrameLayout>(R.id.viewRgbCamera).visibility =
                if (!showRgb) {
                    View.INVISIBLE
                } else View.VISIBLE
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({
                    isConnected = true
                }, 1000)
            }
        } else {
            // The disconnect path stops the memory monitor before ending any scan.
            stopScanLimitMemoryMonitor()
            // A running or paused scan is ended, with a screen capture and a delayed screenshot
            // refresh; the create flow also stops its global marker scan.
            if (SharedEventHub.state27.value == ScanStatus.StartScan || SharedEventHub.state27.value == ScanStatus.ResumeScan || SharedEventHub.state27.value == ScanStatus.Pausing) {
                if (NewCameraMgr.getInstance().previousProject == "1") {
                    stopGlobalMarkerScan()
                }
                SharedEventHub.state27.postValue(ScanStatus.EndScan)
                ScanManageSdkProcessor.screenCapture()
                updateScanScreenShot()
            }
            CameraSdkProcessor.setStopStreamFlag()
            // The dialog appears when the disconnected serial is the one the manager is connected
            // to, and also for the literal serial "9999".
            if (NewCameraMgr.getInstance().connectedSerial == e.serialNum) {
                resetSomeSettingConfig()
                showDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        showDialog = null
                    }
                }
                showDialog = DialogUtil.showCheckConnectDialog(
                    requireContext(), GlobalViewClickHandlerB(9))
            }
            if (e.serialNum == "9999") {
                resetSomeSettingConfig()
                showDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        showDialog = null
                    }
                }
                showDialog = DialogUtil.showCheckConnectDialog(
                    requireContext(), GlobalViewClickHandler(8))
            }
        }
        if (e.isConnected) {
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(BaseVmRunDispatcher(this, e, 2), 100)
            }
        }
    }

    /**
     * Routes a connect event. With no serial yet the camera is opened for this connection unless
     * isBackScanPage is set. A reconnect of the same serial and a connect of another serial both
     * set state32 to true and launch an IO coroutine, a scan reset for the same serial and a limit
     * reset for another.
     */
    fun onDeviceConnectRouted(e: ConnectInfo) {
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedSerial)) {
            if (CommonConfig.isBackScanPage) {
                return
            }
            mViewModule.openCameraForConnect(requireActivity())
        } else if (NewCameraMgr.getInstance().connectedSerial == e.serialNum) {
            if (e.isConnected) {
                if (NewCameraMgr.getInstance().connectedSerial == e.serialNum) {
                    SharedEventHub.state32.postValue(true)
                    CoroutineLauncher.launch(CoroutineDispatchers.IO, block = { resetScanCoroutine() })
                } else {
                    return
                }
            }
        } else {
            if (e.isConnected) {
                if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedSerial)) {
                    return
                }
                SharedEventHub.state32.postValue(true)
                CoroutineLauncher.launch(
                    CoroutineDispatchers.IO,
                    block = { resetLimitCoroutine() }
                )
            } else {
                return
            }
        }
    }

    /**
     * Hardware key events are routed to their handlers.
     */
    private fun registerDeviceKeyEventListener() {
        SharedEventHub.state38.observeInFragment(this, ScanPanelStatusObserverRouter(this, 2))
        SharedEventHub.state39.observeInFragment(this, ScanPanelObserverThirdRouter(this, 2))
        SharedEventHub.state40.observeInFragment(this,  ScanPanelObserverFourthRouter(this, 1))
        SharedEventHub.state41.observeInFragment(this, ScanPanelObserverFifthRouter(this, 2))
        SharedEventHub.state42.observeInFragment(this, ScanPanelChangeDispatcher(this, 4))
        SharedEventHub.state43.observeInFragment(this,  ScanPanelObserverRouter(this, 3))
        SharedEventHub.state44.observeInFragment(this, ScanPanelStatusObserverRouter(this, 3))
    }

    /**
     * Applies a depth gain step from a device key. While state32 is true keys are ignored. With
     * auto exposure on, the depth auto switch is turned off with notification first and the step
     * runs 500 ms later; otherwise it runs at once.
     */
    private fun onDepthGainStep(integer: Int) {
        if (SharedEventHub.state32.value == true) {
            return
        }
        val doAction = ExposureStepAction(this, integer)
        if (CommonConfig.isDepthAutoExposure) {
            view!!.findViewById<SwitchView>(R.id.switchViewDepth)
                ?.setDefaultStatusWithNotify(false)
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(MixedRunnableRouter(doAction, 2), 500)
            }
        } else {
            doAction()
        }
        LogUtil.info("[LineScanMKey] depthGainStep step=$integer")
    }

    /**
     * Same pattern for a laser level step: ignored while state32 is true, auto exposure switched
     * off first with the step delayed 500 ms.
     */
    fun onLaserStep(integer: Int) {
        if (SharedEventHub.state32.value == true) {
            return
        }
        val doLaserStep = LaserStepAction(integer, this)
        if (CommonConfig.isDepthAutoExposure) {
            view!!.findViewById<SwitchView>(R.id.switchViewDepth)
                ?.setDefaultStatusWithNotify(false)
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(ProcessPanelDispatchTask(3, doLaserStep), 500)
            }
        } else {
            doLaserStep()
        }
    }

    /**
     * Same pattern for an exposure up key.
     */
    fun onKeyUp(v: Void?) {
        if (SharedEventHub.state32.value == true) {
            return
        }
        val doUpAction = ExposureUpAction(this)
        if (CommonConfig.isDepthAutoExposure) {
            view!!.findViewById<SwitchView>(R.id.switchViewDepth)
                ?.setDefaultStatusWithNotify(false)
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(ProcessPanelDispatchTask(2, doUpAction), 500)
            }
        } else {
            doUpAction()
        }
    }

    /**
     * Same pattern for an exposure down key.
     */
    fun onKeyDown(v: Void?) {
        if (SharedEventHub.state32.value == true) {
            return
        }
        val doDownAction = ExposureDownAction(this)
        if (CommonConfig.isDepthAutoExposure) {
            view!!.findViewById<SwitchView>(R.id.switchViewDepth)
                ?.setDefaultStatusWithNotify(false)

            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(ProcessPanelStateTask(1, doDownAction), 500)
            }
        } else {
            doDownAction()
        }
    }


    /**
     * Saves the scan before processing, on the calling thread. Scanning stops; with pointCount 1
     * the dual frame is completed after 100 ms; the manager is destroyed. Outside global marker
     * mode and manager state "1", the flow session finishes and the flow data in the project
     * directory is cleared. ScanPanelLabelTask with the project name runs 100 ms later.
     */
    fun finishScanAndSave(fragment: ScanPanelFragment) {
        SharedEventHub.state32.postValue(true)
        ScanProjectBase.stopScanning()

        if (NewCameraMgr.getInstance().pointCount == 1) {
            Thread.sleep(100)
            LogUtil.info("=====btnFinish===================doubleIRFrameComplete")
            NewCameraMgr.getInstance().doubleIRFrameComplete(false)
        }

        NewCameraMgr.getInstance().destroy()

        SharedEventHub.state32.postValue(false)

        val projectName = NewCameraMgr.getInstance().currentProjectName ?: ""

        if (NewCameraMgr.getInstance().state != "1" &&
            SettingsStore.getScanMode() != ScanMode.GlobalMarker.ordinal
        ) {
            val scanActivity = fragment.activity as? ScanActivity
            scanActivity?.flowSession?.finish()

            val projectPath = ScanProjectBase.getProjectDir(projectName)
            GlobalMarkerFlow.clearFlow(projectPath)
            LogUtil.info("[GMFLOW] normal save end flow project=$projectName")
        }

        fragment.clearContinueScanSession("saveToProcess")

        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                ScanPanelLabelTask(0, fragment, projectName),
                100
            )
        }
    }

    /**
     * These are observed with the fragment as owner, unlike most events here.
     */
    private fun registerStartScanEventListener() {
        SharedEventHub.projectScanEvent
            .observe(this, ScanPanelChangeDispatcher(this, 1))
        SharedEventHub.lineScanAutoExposure
            .observe(this, ScanPanelObserverRouter(this, 0))
        SharedEventHub.event64
            .observe(this, ScanPanelStatusObserverRouter(this, 0))
        SharedEventHub.scanSettingChanged
            .observe(this, ScanPanelObserverThirdRouter(this, 0))
        SharedEventHub.globalMarkerPickerSelected.observe(
            this, ScanPanelObserverFourthRouter(
                this, 0
            )
        )
        SharedEventHub.globalMarkerPickerCreateNew.observe(
            this, ScanPanelObserverFifthRouter(
                this, 0
            )
        )

        SharedEventHub.globalMarkerPickerCancel
            .observe(this, ScanPanelChangeDispatcher(this, 2))
        SharedEventHub.useMarkerStartScan.observe(
            this, ScanPanelObserverRouter(
                this, 1
            )
        )
        SharedEventHub.scanSettingConfirmed.observe(
            this, ScanPanelStatusObserverRouter(
                this, 1
            )
        )
        SharedEventHub.framePointCreateMode.observe(
            this, ScanPanelObserverThirdRouter(
                this, 1
            )
        )
    }

    /**
     * Opens the camera for a project scan event; nothing happens without a connected camera.
     * isBackScanPage is set, so onResumeHandle skips resuming the stream. No project name opens a
     * new scan; a name reopens that project, and CONTINUE_SCAN first checks that the saved frames
     * and memory allow resuming. BeforeScan is posted last, plus event64 on parallel line.
     */
    fun dispatchStartScanEvent73(fragment: ScanPanelFragment, event: ProjectScanEvent?) {
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedCameraId)) {
            return
        }

        CommonConfig.isBackScanPage = true
        LogUtil.info("CommonConfig.isBackScanPage = true")

        if (TextUtils.isEmpty(event!!.projectName)) {
            fragment.isContinueScan = false
            if (NewCameraMgr.getInstance().state == "1") {
                // Manager state "1" opens straight into global marker mode; otherwise a saved
                // marker pack is restored first.
                fragment.mViewModule.openCameraForGlobalMarker(fragment.requireActivity())
            } else {
                fragment.restoreGlobalMarkerPackFromSpIfNeeded(true)
                fragment.mViewModule.openCamera(fragment.requireActivity())
            }
        } else {
            fragment.isContinueScan = event.reopenMode == ScanReopenMode.CONTINUE_SCAN
            if (event.reopenMode == ScanReopenMode.CONTINUE_SCAN) {
                val projectName = event.projectName!!
                val enforceMarkerLimitOnly = ScanResumeChecker.isGlobalMarkerProject(projectName)
                val scanInfoData = ScanProjectSdkProcessor.getScanInfo()
                val currentScannedFrames = scanInfoData?.vfCount ?: 0
                val canResume = ScanResumeChecker.canResumeScan(
                    fragment.requireContext(),
                    ScanProjectBase.getProjectDir(projectName),
                    enforceMarkerLimitOnly,
                    currentScannedFrames,
                    ScanProjectBase.getMemoryBasedLimit()
                )
                if (!canResume) {
                    DialogUtil.showTipDialog(
                        fragment.requireContext(),
                        ContextUtils.getString(R.string.ScanLimitCannotResume)
                    )
                    return
                }
            }
            // Reopens leave the coroutine on the view model's scope, so it is not tied to this
            // view.
            fragment.prepareMarkerPathBeforeReopenProject(event.projectName!!, event.reopenMode)

            // Reopen the project and continue scanning on the view model's scope
            val mViewModule = fragment.mViewModule
            val activity = fragment.requireActivity()
            val reopenProjectName = event.projectName!!
            val reopenMode = event.reopenMode
            LogUtil.info("=============openCameraContinueScan, $reopenProjectName, reopenMode=$reopenMode")
            WeakReference(activity)
            CoroutineLauncher.launch(
                mViewModule.viewModelScope,
                { OpenCameraContinueScanCoroutine(reopenMode, reopenProjectName) }
            )
        }

        SharedEventHub.state27.postValue(ScanStatus.BeforeScan)
        val surfaceType: Int = SettingsStore.getSurfaceType()
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            SharedEventHub.event64.postValue(null)
        }
    }

    /**
     * Mirrors the device's auto exposure onto the sliders on parallel line only, while depth auto
     * exposure is on. Values are set without notifying, so listeners don't send them back; the
     * laser slider is only updated while visible.
     */
    fun applyLineScanAutoExposure(fragment: ScanPanelFragment, event: LineScanAutoExposureUiBean?) {
        if (!CommonConfig.isDepthAutoExposure) {
            return
        }

        val surfaceType: Int = SettingsStore.getSurfaceType()
        if (surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            return
        }

        val seekbarDepth = fragment.requireView().findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
        val progressValue = event!!.gainIndex
        seekbarDepth.setProgressValue(progressValue, false)

        val seekbarLevel = fragment.requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance)
        if (seekbarLevel.visibility == View.VISIBLE) {
            val seekbarLevel2 = fragment.requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance)
            seekbarLevel2.setProgressValue(event.laserLevel, false)
        }
    }

    /**
     * Applies changed scan settings. The continued session ends, exposure and white balance return
     * to their defaults (depth manual, RGB auto), a 2X zoom is marked for reset, and the detector
     * view is refreshed. The preview then restarts: a full restart when the forced line scan
     * refresh flag is set on parallel line, otherwise a restart that keeps the current project.
     */
    fun applyScanSettingUpdate(
        fragment: ScanPanelFragment,
        event: Void?
    ) {
        LogUtil.info("==================applyScanSetting")

        fragment.clearContinueScanSession("scanSettingUpdate")
        CommonConfig.curDepthExposure = DepthExposureBean(1, false)

        fragment.showGroupName()

        val str = SharedEventHub.state30.value
        (fragment.requireView().findViewById<TextView>(R.id.tvDeviceModel)).text =
            DeviceModels.getDeviceDisplayName(str)
        if (DeviceModels.isHdSerial(str)) {
            fragment.syncPhotoEntryVisibility()
        }
        if (fragment.depthZoom == fragment.DEPTH_ZOOM_2X) {
            fragment.pendingResetDigitalZoom = true
        }

        CommonConfig.isDepthAutoExposure = false
        CommonConfig.isRgbAutoExposure = true
        CommonConfig.isRgbAutoWhiteBalance = true

        CommonConfig.curDepthExposure = null

        fragment.rgbCameraSettingHandle.syncWhiteBalanceState()
        fragment.resetSomeSettingConfig(false)
        SharedEventHub.state27.postValue(ScanStatus.BeforeScan)

        fragment.updateScanDetecViewParam()

        val needRestartForVolume = CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1 &&
            SettingsStore.getSurfaceType() == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
        if (needRestartForVolume) {
            fragment.mViewModule.restartCameraPreviewAfterNewScan(true)
        } else {
            // Restart the camera preview without clearing the current project state
            val mViewModule = fragment.mViewModule
            val currentProjectName = NewCameraMgr.getInstance().currentProjectName
            LogUtil.info("[GMFS] restartCameraPreview entry (NO clear) projectName=" + currentProjectName
                    + " prevState=" + ExitPickerStore.prevState
                    + " prevPath=" + ExitPickerStore.prevPath
                    + " mgr.state=" + NewCameraMgr.getInstance().state
                    + " mgr.path=" + NewCameraMgr.getInstance().projectPath
                    + " SP.scanMode=" + SettingsStore.getScanMode())
            LogUtil.info("=============restartCameraPreview [GUARD] entry projectName=" + currentProjectName
                    + " isOpenCameraIng=" + mViewModule.isOpenCameraIng)
            // state32 is set before the restart job so device keys are ignored while it runs.
            SharedEventHub.state32.postValue(true)
            CoroutineLauncher.launch(mViewModule.viewModelScope, { RestartCameraPreviewJob(mViewModule).execute() })
        }
        fragment.applyGlobalMarkerCreateFlowChrome()
        fragment.refreshPhotoViewScanAreaMode()
        fragment.depthCameraSettingHandle.applyDepthGainFromScanParams(true, "scanSettingUpdate")
    }

    /**
     * Handles a cancelled exit-time global marker picker: restores the host context, clears the
     * exit picker store and restarts the preview through the scan setting update event.
     * Does nothing when the picker was not opened from the workflow exit.
     */
    private fun handleExitPickerCancel(
        fragment: ScanPanelFragment,
        event: Void?
    ) {
        if (!CommonConfig.globalMarkerPickerFromWorkflowExit) {
            return
        }

        CommonConfig.globalMarkerPickerFromWorkflowExit = false
        CommonConfig.globalMarkerPickerCommitOnConfirm = false

        val scanActivity = fragment.activity as? ScanActivity ?: return
        val stashPath = scanActivity.exitPickerHostContext
        scanActivity.exitPickerHostContext = null

        // A context kept in ExitPickerStore wins over the one stashed on the activity; with
        // neither, settings are rebuilt from the current globals.
        val ctx = ExitPickerStore.hostContext ?: stashPath
        fragment.applyHostContextToGlobalsForScanSettingsPanel(ctx)
        ExitPickerStore.hostContext = null // consumed
        ExitPickerStore.prevState = ""
        ExitPickerStore.prevPath = null
        ExitPickerStore.pendingPath = ""
        LogUtil.info("[GMFS] exitPickerCancel consume & CLEAR store done")

        fragment.clearContinueScanSession("exitPickerCancel")

        fragment.applyGlobalMarkerCreateFlowChrome()
        fragment.refreshMarkerScanStatsVisibility(ScanStatus.BeforeScan)
        fragment.refreshScanMiddleSettingsButton()
        SharedEventHub.scanSettingChanged.postValue(null)
        SharedEventHub.state62.postValue(null)

        LogUtil.info("[GMFLOW] exit picker cancel→restore lastNormalStream + restart via scanSettingUpdate + show settings page")
    }

    /**
     * Reacts to a scan settings tab change: true selects tab 1, false tab 0. Without a connected
     * camera only the tab type is stored. Otherwise keys are blocked via state32, labels refresh,
     * a 2X zoom is marked for reset and startScanEvent runs on the main dispatcher.
     */
    fun handleScanSettingTabChanged(
        fragment: ScanPanelFragment,
        event: Boolean?
    ) {
        CommonConfig.scanSettingTabType = if (event!!) 1 else 0
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedCameraId)) {
            return
        }

        SharedEventHub.state32.postValue(true)

        fragment.showGroupName()

        val deviceName: String? = SharedEventHub.state30.value
        (fragment.requireView().findViewById
        <TextView>(R.id.tvDeviceModel)).text = DeviceModels.getDeviceDisplayName(deviceName)

        if (DeviceModels.isDepthZoomSupported(SharedEventHub.state30.value)) {
            val state = NewCameraMgr.getInstance().state
            val ivDepthZoomSwitch = fragment.requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch)
            // The depth zoom switch shows only with manager state "2", on devices that support
            // depth zoom.
            ivDepthZoomSwitch.visibility = if (state == "2") View.VISIBLE else View.GONE
        }

        if (fragment.depthZoom == fragment.DEPTH_ZOOM_2X) {
            fragment.pendingResetDigitalZoom = true
        }

        // Global marker start requires a true event, the create flow on this page and a host
        // context flagged for creation.
        val actGlobalMarker = event && fragment.isGlobalMarkerCreateFlowOnScanPage() &&
            (fragment.activity as? ScanActivity)?.flowSession?.hostContext?.globalMarkerCreate == true
        CoroutineLauncher.launch(
            CoroutineDispatchers.main,
            { fragment.startScanEvent(actGlobalMarker) }
        )
    }

    /**
     * Opens the camera for a frame point scan: the tab type is stored, isBackScanPage set,
     * StaticRunnableRouter(2) posted after 1.5 s and showScanLoadingAndOpenCamera run on the main
     * dispatcher.
     */
    fun handleFramePointScanRequest(
        fragment: ScanPanelFragment,
        event: Boolean?
    ) {
        LogUtil.info("=============liveData_CreateOrUseFramePointScan")
        CommonConfig.scanSettingTabType = if (event!!) 1 else 0
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedCameraId)) {
            return
        }

        CommonConfig.isBackScanPage = true

        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                StaticRunnableRouter(2), 1500
            )
        }
        LogUtil.info("CommonConfig.isBackScanPage = true")

        CoroutineLauncher.launch(
            CoroutineDispatchers.main,
            { fragment.showScanLoadingAndOpenCamera() }
        )
    }

    /**
     * Resets the current depth range, depth and RGB exposure and white balance to defaults and
     * flags the scan config for reset. Unless isDelayTask is false, ScanPanelRunnableRouter(this,
     * 3) also runs 500 ms later.
     */
    private fun resetSomeSettingConfig(isDelayTask: Boolean = true) {
        CommonConfig.needResetScanConfig = true
        CommonConfig.curDepthRangeInfo = DepthRangeBean(0, 0, false)
        CommonConfig.curDepthExposure = DepthExposureBean(1, false)
        CommonConfig.curRgbExposure = RgbExposureBean(0, false)
        CommonConfig.curRgbWhiteBalance = RgbWhiteBalanceBean(0f, false)

        if (isDelayTask) {
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(ScanPanelRunnableRouter(this, 3), 500)
            }
        }
    }

    /**
     * Restores the global marker pack from settings only in global marker mode with pointCount
     * matching, and on parallel line only when forced. An empty device serial counts as HD. A
     * non-HD device clears a stored sub-project path and a state "2" instead. Otherwise the stored
     * project JSON is parsed, and only a project whose mkf file exists becomes the pack, with
     * state "2".
     */
    private fun restoreGlobalMarkerPackFromSpIfNeeded(force: Boolean) {
        LogUtil.info("[GMFS] restoreGlobalMarkerPackFromSpIfNeeded enter explicit=" + force
                + " SP.scanMode=" + SettingsStore.getScanMode()
                + " mgr.scanMode=" + NewCameraMgr.getInstance().scanMode
                + " SP.frameSubProjectPath=" + SettingsStore.getFrameSubProjectPath()
                + " mgr.state=" + NewCameraMgr.getInstance().state + " mgr.path=" + NewCameraMgr.getInstance().projectPath)

        if (SettingsStore.getScanMode() != ScanMode.GlobalMarker.ordinal) {
            return
        }

        if (NewCameraMgr.getInstance().pointCount != ScanMode.GlobalMarker.ordinal) {
            return
        }

        if (SettingsStore.getSurfaceType() == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal && !force) {
            return
        }

        var deviceModel = SharedEventHub.state30.value
        if (deviceModel == null) {
            deviceModel = NewCameraMgr.getInstance().fallbackSerial
        }

        val isHd = TextUtils.isEmpty(deviceModel)
                || DeviceModels.isHdSerial(deviceModel)
        if (!isHd) {
            if (!TextUtils.isEmpty(SettingsStore.getFrameSubProjectPath())) {
                SettingsStore.setFrameSubProjectPath("")
                NewCameraMgr.getInstance().projectPath = null
                if (NewCameraMgr.getInstance().state == "2") {
                    NewCameraMgr.getInstance().state = ""
                }
                LogUtil.info("[GlobalMarkerPack] skip restore frameSubProjectPath on non-HD, sn=$deviceModel")
            }
            return
        }

        val pathJson = SettingsStore.getFrameSubProjectPath()
        if (TextUtils.isEmpty(pathJson)) {
            return
        }

        val projectInfoBean = JsonParser().fromJson(
            ProjectInfoBean::class.java,
            pathJson
        ) as ProjectInfoBean?
        if (projectInfoBean == null) {
            NewCameraMgr.getInstance().projectPath = null
            return
        }

        val exists = FileUtils.fileExists(ScanProjectBase.getProjectMkfPath(projectInfoBean.projectName))
        if (exists) {
            NewCameraMgr.getInstance().projectPath =
                ScanProjectBase.getProjectDir(projectInfoBean.projectName)
            NewCameraMgr.getInstance().state = "2"
        } else {
            NewCameraMgr.getInstance().projectPath = null
        }
    }

    /**
     * Hides every RGB control for line modes. Showing them restores exposure or white balance
     * according to the selected type and the fill light switch only for models that have one.
     */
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
            requireView().findViewById<RelativeLayout>(R.id.layoutExposureRgb).visibility =
                if (depthShowType == DEPTH_SHOW_TYPE_EXPOSURE) View.VISIBLE else View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutWhiteBalance).visibility =
                if (depthShowType == DEPTH_SHOW_TYPE_WHITE_BALANCE) View.VISIBLE else View.GONE
            val cameraId = SharedEventHub.currentCameraId.value ?: NewCameraMgr.instance.selectedCameraId
            requireView().findViewById<SwitchView>(R.id.swRgbFillLight).visibility =
                if (DeviceModels.hasFillLight(DeviceModels.getDeviceModel(cameraId)))
                    View.VISIBLE else View.GONE
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect).visibility = View.VISIBLE
            syncPop2RgbAutoExposureSwitchVisibility()
        }
    }

    private fun syncPop2RgbAutoExposureSwitchVisibility() {
        rgbCameraSettingHandle.syncPop2RgbAutoExposureSwitchVisibility(
            SharedEventHub.currentCameraId.value ?: NewCameraMgr.instance.selectedCameraId
        )
    }

    /**
     * Shows or hides single-shot for the current surface. Nothing happens without a camera id or
     * for an unsupported model. The photo entry is hidden for global marker creation, speckle and
     * parallel line; if single-shot was active, the scan selector is clicked so the page drops
     * back to continuous. The zoom switch shows only on the plain surface type outside creation.
     */
    internal fun syncPhotoEntryVisibility() {
        val model = SharedEventHub.currentCameraId.value ?: return
        if (!DeviceModels.isSupportedModel(DeviceModels.getDeviceModel(model))) {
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
        if (hidePhotoEntry && isCamOnePic) {
            requireView().findViewById<TextView>(R.id.btnSelectScan).performClick()
        }
        requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch).visibility =
            if (surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal || isGlobalMarkerCreateScan())
                View.GONE else View.VISIBLE
    }

    /**
     * The HD stats card needs both a marker mode (single side or creation) and an HD device.
     */
    private fun shouldShowGlobalMarkerStatsUi(): Boolean {
        val showForMarkerMode =
            NewCameraMgr.instance.isGlobalMarkerSingleSide() || isGlobalMarkerCreateScan()
        return showForMarkerMode && isHdGlobalMarkerStatsDevice()
    }

    /**
     * Any earlier chain is removed first so only one 2 s poll runs; the first reading is
     * immediate.
     */
    private fun startMarkerStatsTempPolling() {
        stopMarkerStatsTempPolling()
        if (!shouldShowMarkerScanStatsTemperature()) {
            return
        }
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

    /**
     * Only one chain can run: the previous one is removed before the flag is set, and the first
     * check comes after one second.
     */
    private fun startScanLimitMemoryMonitor() {
        if (!shouldUseMemoryScanLimitForSession()) {
            return
        }
        stopScanLimitMemoryMonitor()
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

    /**
     * Group 1001 shows the localized global marker group label, other groups their own name, and
     * no group an empty title.
     */
    private fun showGroupName() {
        val groupInfo = ProjectGroupManager.INSTANCE.findGroupByProjectName(
            NewCameraMgr.instance.currentProjectName
        )
        if (groupInfo != null) {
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

    /**
     * Loads the preview image without memory or disk cache, so a rewritten file at the same path
     * is read again. The image starts transparent and ScanPanelTask(this, 1) is posted 500 ms
     * later.
     */
    fun showModelLibImage(imgPath: String) {
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.post {
                val requestBuilder =
                    Glide.with(requireView().findViewById<RoundImageView>(R.id.ivModelLib)).load(imgPath)
                requestBuilder.apply(RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                requestBuilder.into(requireView().findViewById<RoundImageView>(R.id.ivModelLib))
                requireView().findViewById<RoundImageView>(R.id.ivModelLib).alpha = 0.0f
                if (App.instance != null) {
                    BaseApplication.getInstance().getMainHandler()?.postDelayed(ScanPanelTask(this, 1), 500L)
                }
            }
        }
    }

    /**
     * Starts a scan after guards: a locked limit, the frame limit in camera mode "1", the memory
     * cap otherwise, memory ratio above 0.95, and a camera switched since the project started.
     * From a click, Pop2 project models start through startScanTask and return without posting
     * StartScan; others launch startScanPrepare and post StartScan. Without a click StartScan is
     * posted directly.
     */
    private fun startScan(fromClick: Boolean) {
        if (ExitPickerStore.scanLimitCannotResume) {
            showTip(ContextUtils.getString(R.string.ScanLimitCannotResume))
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
            // The limit session begins before the cap check, so the check uses fresh baseline
            // values.
            beginScanLimitSessionIfNeeded()
            if (ExitPickerStore.isMemoryCapReached(requireContext())) {
                val reason = "memCapShot"
                handleScanLimitReached(reason)
                return
            }
        }
        if (memoryRatio > 0.95) {
            App.instance?.let {
                Toast.makeText(it, ContextUtils.getString(R.string.HighMemCantScan), Toast.LENGTH_SHORT).show()
            }
            return
        }
        if (NewCameraMgr.instance.selectedCameraId != null
            && NewCameraMgr.instance.selectedCameraId != SharedEventHub.currentCameraId.value
        ) {
            DialogUtil.showCantContinueScanDialog(requireContext(), GlobalViewClickHandler(6))
            return
        }
        SharedEventHub.appViewModel.run {
            if (fromClick) {
                val cameraId = SharedEventHub.currentCameraId.value ?: ""
                if (ScanHelper.isPop2Project(cameraId)) {
                    // Pop2 project models start through startScanTask; every other model falls
                    // through to startScanPrepare.
                    GlobalScope.launch(Dispatchers.IO) { startScanTask(cameraId) }
                    return
                }
                GlobalScope.launch { startScanPrepare(cameraId) }
            }
            SharedEventHub.scanStatus.postValue(ScanStatus.StartScan)
        }
    }

    /**
     * Resumes a paused scan after the same guards as startScan plus a storage check, then posts
     * ResumeScan and a tip.
     */
    private fun resumeScan() {
        if (ExitPickerStore.scanLimitCannotResume) {
            showTip(ContextUtils.getString(R.string.ScanLimitCannotResume))
            return
        }
        LogUtil.info("checkIsStorageAvailable sAvalaibleStorageSize")
        StorageUtil.availableBytes = StorageUtil.refreshAvailableBytes()
        LogUtil.info(
            "checkIsStorageAvailable sAvalaibleStorageSize: "
                    + StorageUtil.formatSize(StorageUtil.availableBytes.toDouble())
                    + ", WARN_STORAGE_SIZE: " + StorageUtil.formatSize(5.36870912E9)
        )
        // warn when 5 GiB or less of storage is left
        if (StorageUtil.availableBytes <= 5368709120L) {
            // 5368709120 bytes is 5 GiB: with 4.8 GiB left the warning shows and the resume is
            // refused.
            val atv: Activity = ActivityTracker.instance.getTopActivity()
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
     * Debounces the limit dialog: a second trigger inside one second replaces the pending one.
     */
    private fun showMaxFrameTipDialog() {
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.removeCallbacks(showMaxFrameTipDialogRunnable)
        }
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.postDelayed(showMaxFrameTipDialogRunnable, 1000L)
        }
    }

    /**
     * Shows a scan error tip and restarts its 2 s hide timer.
     */
    private fun showScanErrorTip(error: String?) {
        requireView().findViewById<TextView>(R.id.tvTipMsg)?.apply {
            text = error
            visibility = View.VISIBLE
        }
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.removeCallbacks(errorTipRunnable)
        }
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.postDelayed(errorTipRunnable, 2000L)
        }
    }

    /**
     * Shows the scan guide 2 s after start: first the settings button step, then, from its
     * callback, the Wi-Fi step only while the no-connection layout is visible. Offsets are given
     * in dp and turned into pixels.
     */
    private fun showGuideScan() {
        if (App.instance != null) {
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

    /**
     * Rounds the rate to a whole number: 14.6 shows "15FPS"; 0 or a negative value shows "--".
     */
    @SuppressLint("SetTextI18n")
    private fun updateMarkerStatsFpsDisplay(fps: Float) {
        val tv = requireView().findViewById<TextView>(R.id.tvMarkerScanStatsFpsValue)
        val f = fps.coerceAtLeast(0f)
        tv.text = if (f > 0f) "${f.roundToInt()}FPS" else "--"
    }

    /**
     * Takes one picture after the single-shot guards: a locked limit, the frame limit when
     * projectKind is "1", the memory cap otherwise, memory ratio above 0.95, and a project name
     * that no longer matches the connected device. The shot itself waits for the selected photo
     * delay.
     */
    private fun takeOnePicScan(isFirst: Boolean) {
        if (ExitPickerStore.cannotResume) {
            showTip(ContextUtils.getString(R.string.ScanLimitCannotResume))
            return
        }

        val isSingleMode = NewCameraMgr.getInstance().projectKind == "1"
        if (isSingleMode) {
            if ((SharedEventHub.getState15().value ?: 0) >= getMaxFrameCount()) {
                val tipTemplate = ContextUtils.getString(R.string.TooMuchFrame)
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

        if (memoryRatio > 0.95) {
            if (App.instance != null) {
                App.currentInstance!!.showToast(ContextUtils.getString(R.string.HighMemCantScan))
            }
            return
        }
        if ((NewCameraMgr.getInstance().projectName != null) && (NewCameraMgr.getInstance().projectName != SharedEventHub.getState30()
                .getValue())
        ) {
            DialogUtil.showCantContinueScanDialog(requireContext()) {}
            return
        }
        startScanTimeCount {
            innerTakeOnePicScan(isFirst)
        }
    }

    /**
     * Switches the page between connected and disconnected layouts: stats, toolbar, undo/redo,
     * buttons and selector colours follow the flag. Open accessory and delay dialogs are
     * dismissed. A disconnect also cancels a countdown. The camera panel is updated 200 ms later
     * through applyConnectStatusToCamera.
     */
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
        nordeVikControlDialog?.dismiss()
        bigTurnControlDialog?.dismiss()
        photoTimeSelectDialog?.dismiss()
        if (!isConnected) {
            isScanTimeCounting = false
            cancelPhotoTimer()
            updateSelectScanOrPhotoState()
        }
        if (App.instance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                { applyConnectStatusToCamera(isConnected, this) }, 200L
            )
        }
    }

    /**
     * Loads detector thresholds for the device and current accuracy, surface, scan mode and
     * object. When no parameters are found the view keeps its previous values.
     */
    fun updateScanDetecViewParam() {
        val deviceSn = SharedEventHub.getState30().value
        val accuracyType = AccuracyMode.getEnum(SettingsStore.getAccuracyMode())
        val scanSurfaceType = ScanSurfaceType.getEnum(SettingsStore.getSurfaceType())
        val scanType = ScanMode.getEnum(SettingsStore.getScanMode())
        val scanObject = ScanObject.getEnum(SettingsStore.getScanObject())
        val deviceModel: DeviceModel = DeviceModels.getDeviceModel(deviceSn)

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
            val useZones: Boolean = DeviceModels.usesExplicitHistogramRanges(deviceModel)

            scanDetecView.splitStart = dmin
            scanDetecView.splitEnd = dmax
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

    /**
     * The screenshot refresh runs 2 s after a scan ends.
     */
    private fun updateScanScreenShot() {
        if (App.instance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                { refreshScanScreenShot(this) }, 2000L
            )
        }
    }

    /**
     * Restores the line scan key function from shared preferences into ScanStateStore, creates the
     * key ring overlay once, starts the camera monitor and restores a marker pack in global marker
     * mode. The restore is not forced, so parallel line skips it.
     */
    override fun initData() {
        SettingsStore.setBoolean("isFillHole", false)
        val sharedPreferences = BaseApplication.instance.getSharedPreferences(
            "line_scan_mkey",
            Context.MODE_MULTI_PROCESS or Context.MODE_PRIVATE
        )
        val currentFunction = sharedPreferences.getInt("line_scan_mkey_current_function", 0)
        ScanStateStore.update { ScanStateStore.PanelState.copy(it, false, currentFunction, 0, false, 13) }
        LogUtil.info("[LineScanMKey] initFromSp currentFunction=" + ScanStateStore.state.value.currentFunction)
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
        // Cancels a pending monitor stop, so a stop scheduled earlier can't end the monitor after
        // re-entry; the monitor thread is started only once.
        mgr.startMonitor(WeakReference(activity))
        CommonConfig.scanSettingOpened = false
        if (SettingsStore.getScanMode() == ScanMode.GlobalMarker.ordinal) {
            restoreGlobalMarkerPackFromSpIfNeeded(false)
        }
    }

    /**
     * Back while scanning ends the scan and leaves 500 ms before moving the task back; when paused
     * or idle it moves back at once.
     */
    fun onBackPressed() {
        val gotoHome: () -> Unit = {
            activity?.moveTaskToBack(true)
        }
        val isScan = SharedEventHub.getState27().value == ScanStatus.StartScan || SharedEventHub.getState27()
            .getValue() == ScanStatus.ResumeScan

        if (isScan) {
            SharedEventHub.getState27().postValue(ScanStatus.EndScan)
            if (App.instance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({ gotoHome() }, 500L)
            }
        } else {
            gotoHome()
        }
    }

    /**
     * The pending polls are removed before super.onDestroy; the state callback is detached before
     * dismissing the overlay so no update reaches a dismissed popup.
     */
    override fun onDestroy() {
        stopScanLimitMemoryMonitor()
        stopMarkerStatsTempPolling()
        if (App.instance != null) {
            BaseApplication.getInstance().getMainHandler()?.removeCallbacks(errorTipRunnable)
        }
        super.onDestroy()
        val overlay = mkeyOverlay
        if (overlay != null) {
            if (ScanStateStore.onStateChanged != null) {
                ScanStateStore.onStateChanged = null
            }
            overlay.dismissPopup()
        }
        mkeyOverlay = null
        depthCameraSettingHandle.onDestroy()
    }

    /**
     * Updates the memory bar and warnings. 1536 MB used with 512 MB available gives 0.75, 75% on a
     * bar of 100, and the middle drawable. Above 0.8 the high drawable shows and a toast warns,
     * stronger above 0.95, unless a memory-limited scan is running, which suppresses the toast.
     */
    override fun onMemoryUpdate(appMemory: Long, availMemory: Long) {
        memoryRatio = appMemory * 1.0 / (appMemory + availMemory)

        val pbMemory: ProgressBar = requireView().findViewById<ProgressBar>(R.id.pbMemory)
        pbMemory.progress =
            (memoryRatio * pbMemory.max).toInt()

        LogUtil.info(
            "[MEMTEST] ratio=${"%.3f".format(memoryRatio)} status=${SharedEventHub.getState27().value} suppress=${shouldSuppressHighMemToastDuringParallelLineScan()} app=${MemoryMonitor.formatMemory(appMemory)} avail=${MemoryMonitor.formatMemory(availMemory)}"
        )

        if (memoryRatio > 0.8) {
            setMemoryProgressBarDrawable(R.drawable.bg_progress_memory_high)
            if (shouldSuppressHighMemToastDuringParallelLineScan()) {
                return
            }
            if (App.instance == null) {
                return
            }
            App.currentInstance!!.showToast(
                if (memoryRatio > 0.95) ContextUtils.getString(R.string.HighMemStopScan) else ContextUtils.getString(
                    R.string.HighMemMayStopScan
                )
            )
        } else {
            setMemoryProgressBarDrawable(R.drawable.bg_progress_memory_middle)
        }
    }

    /**
     * Rates the epipolar error: below 0.1 excellent, below 0.3 good, both green; below 0.5
     * qualified in orange; anything higher bad in red. 0.25 shows good. A value of 0 or less shows
     * "--" in white.
     */
    private fun applyEpipolarScanQuality(qualityInDegrees: Float) {
        if (qualityInDegrees <= 0f) {
            requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).text = "--"
            requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).setTextColor(Color.WHITE)
            return
        }
        val colorGood = Color.parseColor("#20D278")
        val colorBad = Color.parseColor("#E64545")
        val colorNormal = Color.parseColor("#FF9D5D")
        val (text, color) = when {
            qualityInDegrees < 0.1f -> ContextUtils.getString(R.string.ScanQualityExcellent) to colorGood
            qualityInDegrees < 0.3f -> ContextUtils.getString(R.string.ScanQualityGood) to colorGood
            qualityInDegrees < 0.5f -> ContextUtils.getString(R.string.ScanQualityQualified) to colorNormal
            else -> ContextUtils.getString(R.string.ScanQualityBad) to colorBad
        }
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).text = text
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).setTextColor(color)
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).ellipsize = null
        applyMarkerScanQualityValueMinWidth(text)
    }

    /**
     * Registers every observer for the page; the later lambdas forward hub values to the handlers,
     * casting them to the expected types.
     */
    override fun registeObserver() {
        registerDeviceConnectListener()
        registerScanStatusListener()
        registerStartScanEventListener()
        registerCameraOpenListener()
        registerDeviceKeyEventListener()
        SharedEventHub.markerScanUiStats.observeInFragment(this) { applyMarkerScanUiStats(it) }
        SharedEventHub.markerCount.observeInFragment(this) { updateGlobalMarkerStatsFromFuseFrame(it as Int) }
        SharedEventHub.depthZoomChanged.observeInFragment(this) { DigitalZoomChangeListener(this).invoke(it as Float) }
        SharedEventHub.cameraViewModeChanged.observeInFragment(this) { setScanDetectDatas(this, it as List<*>) }
        SharedEventHub.scanModeChanged.observeInFragment(this) { refreshPhotoViewScanAreaMode() }
        SharedEventHub.undoCountChanged.observeInFragment(this) { refreshUndoRedoEnabled() }
        SharedEventHub.flashLightChanged.observeInFragment(this) { onTraceStatusChanged(this, it as Boolean) }
        SharedEventHub.gyroResetEvent.observeInFragment(this) { onHandStableEvent(it as Void?) }
        SharedEventHub.deviceConnInfo.observeInFragment(this) { onBleConnInfoChanged(this, it as DeviceConnInfo) }
        SharedEventHub.redoCountChanged.observeInFragment(this) { refreshUndoRedoEnabled() }
        SharedEventHub.scanPageChanged.observeInFragment(this) { onScanPageChanged(this, it as Int) }
        SharedEventHub.globalMarkerUiChanged.observeInFragment(this) { applyGlobalMarkerStatsBarVisible() }
        SharedEventHub.scanProjectInfo.observeInFragment(this) { onScanProjectInfoChanged(it) }
        SharedEventHub.projectIdChanged.observeInFragment(this) { showRecentProjectPreview() }
        SharedEventHub.clearPlanePromptEvent.observeInFragment(this) { ClearPlanePromptClickListener(this).onClick(requireView().findViewById(R.id.btnClearPlanePrompt)) }
        SharedEventHub.markerCreationEvent.observeInFragment(this) { onMarkerLoaded(it as Void?) }
        SharedEventHub.projectNameChanged.observeInFragment(this) { showGroupName() }
        SharedEventHub.globalMarkerCreateFlowChanged.observeInFragment(this) { applyGlobalMarkerCreateFlowChrome() }
        SharedEventHub.memoryListenerEvent.observeInFragment(this) { onMemoryListenerChanged(this, it as Boolean) }
        SharedEventHub.scanRegErrorEvent.value.observeInFragment(this) { onScanRegError(it) }
        SharedEventHub.scanFrameCount.observeInFragment(this) { onMaxFrameCountChanged(it) }
        SharedEventHub.sampleRate.observeInFragment(this) { onFrameRateChanged(it) }
        SharedEventHub.cameraPreviewRefresh.observeInFragment(this) { onUpdateScanExposure(it) }
        SharedEventHub.languageChanged.observeInFragment(this) { onRefreshTexts(it) }
        SharedEventHub.fillLightOpen.observeInFragment(this) { onRgbFillLightChanged(it) }
        SharedEventHub.depthFillLightState.observeInFragment(this) { onDepthFillLightChanged(it) }
    }

    /**
     * Empty messages are ignored. The toast is offset by the start margin of layoutToast, which
     * onScanPageChanged keeps in step with the page offset.
     */
    fun showTip(msg: String) {
        if (msg.isEmpty()) return
        val layoutParams =
            requireView().findViewById<FrameLayout>(R.id.layoutToast).layoutParams as FrameLayout.LayoutParams
        App.currentInstance?.let { app ->
            val left = layoutParams.marginStart
            if (!msg.isBlank()) {
                BaseApplication.instance.mainHandler.post { ToastHelper(app, left).showToast(msg) }
            }
        }
    }

    /**
     * Safe to call from any thread; the update runs on the main thread while the fragment is
     * added.
     */
    fun applyGlobalMarkerCreateFlowChrome() {
        runOnScanPanelUi { applyGlobalMarkerCreateFlowChromeOnUiThread() }
    }

    /**
     * Adjusts the chrome for the global marker create flow. The left middle button hides only
     * before scanning in the create flow with the settings type. The model library hides in the
     * flow and reappears in BeforeScan or EndScan otherwise, unchanged during a scan. Colour and
     * clear plane buttons are only touched while connected; clear plane also hides for line modes.
     */
    private fun applyGlobalMarkerCreateFlowChromeOnUiThread() {
        val globalMarkerCreateFlowOnScanPage = isGlobalMarkerCreateFlowOnScanPage()
        applyGlobalMarkerTopBarTitle(globalMarkerCreateFlowOnScanPage)
        // The middle button is hidden only while creating global markers before the scan starts
        val hideMiddleButton = globalMarkerCreateFlowOnScanPage &&
            scanStatus == ScanStatus.BeforeScan && btnScanMiddle1Type == 0
        requireView().findViewById<ImageView>(R.id.btnScanMiddle1).visibility =
            if (!hideMiddleButton) View.VISIBLE else View.GONE
        if (globalMarkerCreateFlowOnScanPage) {
            requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility = View.GONE
        } else if (scanStatus == ScanStatus.BeforeScan || scanStatus == ScanStatus.EndScan) {
            requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility = View.VISIBLE
        }
        refreshUndoRedoLayoutVisibility()
        if (isConnected) {
            requireView().findViewById<ImageView>(R.id.svColor).visibility =
                if (!globalMarkerCreateFlowOnScanPage) View.VISIBLE else View.GONE
            val hideClearPlane = isLineScanSurfaceSession() || globalMarkerCreateFlowOnScanPage
            requireView().findViewById<ImageView>(R.id.btnClearPlane).visibility =
                if (!hideClearPlane) View.VISIBLE else View.GONE
            requireView().findViewById<ImageView>(R.id.btnClearPlanePrompt).visibility =
                if (!hideClearPlane) View.VISIBLE else View.GONE
            if (shouldShowGlobalMarkerStatsUi()) {
                applyGlobalMarkerStatsBarVisibleOnUiThread()
            }
        }
    }

    /**
     * The frame limit comes from the memory-based limit of ScanProjectBase.
     */
    private fun getMaxFrameCount(): Int {
        NewCameraMgr.getInstance()
        return ScanProjectBase.getMemoryBasedLimit()
    }

    /**
     * Builds a host context from current settings, used whenever no saved flow context exists.
     */
    private fun fallbackHostContextFromGlobals(): FlowContext =
        FlowContext(
            surfaceType = SettingsStore.getSurfaceType(),
            accuracyMode = SettingsStore.getAccuracyMode(),
            scanObject = SettingsStore.getScanObject(),
            hasColor = if (SettingsStore.getHasColor()) 1 else 0,
            markerRadius = SettingsStore.getGlobalMarkerInnerDiameters(),
            connectedCameraId = SettingsStore.getConnectedCameraId(),
            scanMode = SettingsStore.getScanMode(),
        )

    /**
     * Shows the pack-scan frame rate only during a running or paused scan. The last positive rate
     * is kept, so a 0 sample still shows it. 2 is added and capped at 18 outside line modes: 12
     * shows " 14.0", 17 shows " 18.0". Before any rate arrives " --" is shown.
     */
    private fun applyGlobalMarkerPackFrameRateDisplay(rgbFramesPerSecond: Float) {
        if (!isGlobalMarkerPackScanUiActive()) {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
            return
        }
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 1f
        if (rgbFramesPerSecond > 0f) globalPackScanDisplayFps = rgbFramesPerSecond
        val fps = if (rgbFramesPerSecond > 0f) rgbFramesPerSecond else globalPackScanDisplayFps
        if (fps > 0f) {
            var mapped = fps + 2f
            if (!isLineScanSurfaceSession()) mapped = minOf(mapped, 18f)
            requireView().findViewById<TextView>(R.id.tvFrameRate).text = (" %.1f".format(mapped)).replace(",", ".")
        } else {
            requireView().findViewById<TextView>(R.id.tvFrameRate).text = " --"
        }
    }

    /**
     * Quality 1 shows qualified in green, 2 unqualified in grey, anything else "--" in white.
     */
    private fun applyGlobalMarkerScanQuality(quality: Int) {
        val qualityText =
            when (quality) {
                1 -> ContextUtils.getString(R.string.ScanQualityQualified)

                2 -> ContextUtils.getString(R.string.ScanQualityUnqualified)

                else -> "--"
            }
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).text = qualityText
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).ellipsize = null
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).setTextColor(
            when (quality) {
                1 -> Color.parseColor("#10AB63")

                2 -> Color.parseColor("#A6A6A6")

                else -> Color.WHITE
            }
        )
        applyMarkerScanQualityValueMinWidth(qualityText)
    }

    private fun applyGlobalMarkerStatsBarVisible() {
        runOnScanPanelUi { applyGlobalMarkerStatsBarVisibleOnUiThread() }
    }

    /**
     * Shows the HD stats card with its rows, and hides the separate frame number, rate and point
     * rows it replaces. Nothing changes when the card is not wanted or the page is disconnected.
     */
    private fun applyGlobalMarkerStatsBarVisibleOnUiThread() {
        if (!shouldShowGlobalMarkerStatsUi() ||
            requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility ==
            View.VISIBLE
        ) {
            return
        }
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFrameRow).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFps).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsQuality).visibility =
            View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsTemp).visibility =
            if (shouldShowMarkerScanStatsTemperature()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsTitle).text =
            ContextUtils.getString(R.string.CurFrameSlashAccum)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsFpsTitle).text =
            ContextUtils.getString(R.string.MarkerStatsFpsColon)
        applyGlobalMarkerStatsValueStyle()
        applyGlobalMarkerStatsPlaceholderIfNeeded()
    }

    /**
     * 统计值或质量为空时填入占位（0/0、--）。
     */
    private fun applyGlobalMarkerStatsPlaceholderIfNeeded() {
        if (requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).text
                ?.isBlank()
            ?: true
        ) {
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).text =
                "0/0"
            applyGlobalMarkerStatsValueSlotWidth("0/0")
        }
        // A quality text that reads "null" is treated as empty.
        if (requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).text
            ?.toString()
            .orEmpty().let { it.isEmpty() || it == "null" }
        ) {
            applyGlobalMarkerScanQuality(0)
        }
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
            "${ContextUtils.getString(R.string.GlobalMarkerScanQuality)}:"
    }

    /**
     * The stats value uses a bold monospace 16 sp face so digits don't shift as counts grow.
     */
    private fun applyGlobalMarkerStatsValueStyle() {
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        applyGlobalMarkerStatsValueSlotWidth(
            requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).text?.toString().orEmpty()
        )
    }

    /** 顶栏按钮：流程中显示退出，否则显示设置；字号按界面语言调整。 */
    private fun applyGlobalMarkerTopBarTitle(showScanGuidePage: Boolean) {
        requireView().findViewById<TextView>(R.id.btnSetting).text =
            ContextUtils.getString(if (showScanGuidePage) R.string.GlobalMarkerFlowExit else R.string.Setting)
        val language =
            ContextUtils.Language.fromValue(
                SettingsStore.getLanguage()
            ).let { if (it === ContextUtils.Language.SYS) ContextUtils.Language._EN else it }
        // The system language counts as English. Russian, German, Italian, French and Portuguese
        // get 11; English and Spanish get 12 in the flow; every other case 14.
        requireView().findViewById<TextView>(R.id.btnSetting).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            when {
                language === ContextUtils.Language._RU ||
                    language === ContextUtils.Language._DE ||
                    language === ContextUtils.Language._IT ||
                    language === ContextUtils.Language._FR ||
                    language === ContextUtils.Language._PT -> 11f
                (language === ContextUtils.Language._EN || language === ContextUtils.Language._ES) &&
                    showScanGuidePage -> 12f
                else -> 14f
            }
        )
    }

    /**
     * Rounds the measured text width to the nearest pixel and uses it as the minimum width.
     */
    private fun applyMarkerScanQualityValueMinWidth(text: String) {
        val tv = requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue)
        tv.minWidth = (tv.paint.measureText(text) + 0.5f).toInt()
    }

    /**
     * Applies marker stats from the native side on the UI thread. For the HD card, paused scans
     * are ignored, and 0/0 is ignored once positive numbers were shown, so 12/340 stays when 0/0
     * arrives. For splicing quality the card is made visible if needed and the epipolar error
     * rated.
     */
    private fun applyMarkerScanUiStats(stats: MarkerScanUiStats) {
        runOnScanPanelUi {
            if (shouldShowGlobalMarkerStatsUi()) {
                if (scanStatus == ScanStatus.Pausing) {
                    return@runOnScanPanelUi
                }
                ensureGlobalMarkerStatsLayoutForCreateFlow()
                val cut = stats.cutCount.coerceAtLeast(0)
                val sum = stats.sumCount.coerceAtLeast(0)
                if (cut == 0 && sum == 0 &&
                    (
                        globalMarkerStatsCutUi > 0 ||
                            globalMarkerStatsSumUi > 0
                        )
                ) {
                    return@runOnScanPanelUi
                }
                globalMarkerStatsCutUi = cut
                globalMarkerStatsSumUi = sum
                globalMarkerQualityUi = stats.globalMarkerScanQuality
                updateGlobalMarkerStatsFrameDisplay(cut, sum)
                requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
                    "${ContextUtils.getString(R.string.GlobalMarkerScanQuality)}:"
                requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).visibility =
                    View.VISIBLE
                applyGlobalMarkerScanQuality(stats.globalMarkerScanQuality)
            } else if (shouldShowMarkerSplicingScanQualityUi()) {
                if (requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility !=
                    View.VISIBLE
                ) {
                    refreshMarkerScanStatsVisibility()
                }
                requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).text =
                    "${ContextUtils.getString(R.string.ScanQuality)}:"
                applyEpipolarScanQuality(stats.epipolarError)
            }
        }
    }

    /**
     * Splicing stats use a plain 13 sp face with no minimum width.
     */
    private fun applyMarkerSplicingStatsValueStyle() {
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTypeface(null, Typeface.NORMAL)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).minWidth = 0
    }

    /**
     * Hides the countdown, restores the scan or photo icon by the delay setting and cancels the
     * timer.
     */
    private fun cancelPhotoTimer() {
        requireView().findViewById<TextView>(R.id.tvScanTimeCount).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.btnScanMiddle2).setImageResource(
            when {
                CommonConfig.curSelectPhotoTime > 0 -> R.drawable.ic_scan_btn_scan
                else -> R.drawable.ic_scan_btn_photo
            }
        )
        this.photoTimer?.cancel()
    }

    private fun ensureGlobalMarkerStatsLayoutForCreateFlow() {
        applyGlobalMarkerStatsBarVisible()
    }

    /** 按当前字号测量 `999/999` 的宽度，只测一次。 */
    private fun ensureGlobalMarkerStatsValueMinWidth(): Int {
        if (markerStatsValueMinWidthPx <= 0) {
            val tv = requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue)
            markerStatsValueMinWidthPx = (tv.paint.measureText("999/999") + 0.5f).toInt()
        }
        return markerStatsValueMinWidthPx
    }

    /** 采样宿主上下文并结束流程后，弹出退出选择页。 */
    internal fun finishGlobalMarkerWorkflowExitToPicker() {
        val act = activity as? ScanActivity
        if (act == null) {
            return
        }
        val ctx = captureHostContextAndTerminateGlobalMarkerWorkflow()
        // The context is stored on the activity before the picker opens; the confirm, create-new
        // and cancel handlers consume it.
        act.exitPickerHostContext = ctx
        act.presentGlobalMarkerExitPicker()
    }

    /**
     * Temperatures above 1 are shown, 45 as "45°C"; 1 or less shows "--".
     */
    internal fun formatMarkerStatsTemperature(tempCelsius: Int): String =
        if (tempCelsius > 1) "${tempCelsius}°C" else "--"

    /**
     * The page starts in the disconnected layout; the tutorial link opens the connection guide and
     * the no-connection row opens Wi-Fi settings.
     */
    private fun initScanPanelUnconnect() {
        updatePageWithConnectStatus(false)
        requireView().findViewById<TextView>(R.id.btnTutorial).setOnClickListener {
            LandAgentActivity.gotoFragment(requireContext(), ConnectGuideFragment::class.java)
        }
        requireView().findViewById<LinearLayout>(R.id.layoutNotConnect).setOnClickListener {
            startActivity(Intent("android.settings.WIFI_SETTINGS"))
        }
    }



    /**
     * Hides every stats row while the scan settings overlay is shown.
     */
    private fun hideScanStatsLabelsForScanSettingsOverlay() {
        runOnScanPanelUi {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
                View.GONE
        }
    }

    /**
     * True only for the plain surface type.
     */
    private fun isFullFieldHdSurfaceSession(): Boolean =
        ScanSurfaceType.getEnum(SettingsStore.getSurfaceType()) == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE

    /**
     * Pack-scan frame rate shows while scanning, in any scanning-like status.
     */
    private fun isGlobalMarkerPackScanUiActive(): Boolean =
        isScaningInScanMode ||
            scanStatus == ScanStatus.StartScan ||
            scanStatus == ScanStatus.ResumeScan ||
            scanStatus == ScanStatus.Pausing

    /**
     * The old point-count layout is used for global marker creation on non-HD devices.
     */
    private fun isLegacyGlobalMarkerCreateUi(): Boolean =
        isGlobalMarkerCreateScan() && !isHdGlobalMarkerStatsDevice()

    private fun showScanLimitTip(tip: String) {
        showTip(tip)
    }

    /**
     * Opens the control dialog for a connected axis or big turntable; other types and missing
     * devices do nothing.
     */
    fun onTurnTableControlClick(view: View) {
        if (bleConnInfo != null && bleConnInfo!!.bleDevice != null) {
            if (bleConnInfo!!.bleDeviceType == BleDeviceType.AXIS_TURN) {
                val dialog = NordeVikControlDialog(this, bleConnInfo)
                nordeVikControlDialog = dialog
                dialog.showDialog(view)
            } else if (bleConnInfo!!.bleDeviceType == BleDeviceType.BIG_TURN) {
                val bleDeviceInfo = bleConnInfo!!.bleDevice.bleDeviceInfo
                val dialog = BigTurnControlDialog(bleDeviceInfo)
                bigTurnControlDialog = dialog
                dialog.showDialog(view)
            }
        }
    }

    /**
     * Only changes from the user reach the camera, and only while depth auto exposure is off.
     */
    private fun onDepthExposureChanged(value: Int, fromUser: Boolean) {
        if (fromUser) {
            // Manual exposure only applies while auto exposure is off
            if (CommonConfig.isDepthAutoExposure) {
                return
            }
            depthCameraSettingHandle.setDepthExposure(value)
        }
    }

    /**
     * Slides the camera panel by its width over 300 ms. With a 400 px panel, showing animates the
     * start margin from -400 to 0, hiding from 0 to -400.
     */
    fun onToggleScanCameraClick(view: View) {
        val show = requireView().findViewById<View>(R.id.layoutScanCamera).visibility != View.VISIBLE
        var from = 0f
        var to = -requireView().findViewById<View>(R.id.layoutScanCamera).width.toFloat()
        if (show) {
            from = to
            to = 0f
        }
        val animator = ValueAnimator.ofFloat(from, to)
        animator.addListener(ScanPanelLeftAnimatorListener(show, this))
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val layout = requireView().findViewById<View>(R.id.layoutScanCamera)
            val params = layout.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = value.toInt()
            layout.layoutParams = params
        }
        animator.setDuration(300L).start()
    }

    private fun onCanvasRegionChanged(canvasRegion: Rect?, imageRegion: Rect?, orientation: Int) {
        requireView().findViewById<CameraGuideLine>(R.id.cameraGuideLine).setCanvasRegion(canvasRegion)
    }

    /**
     * Toggles between the RGB exposure and white balance sliders and their icons.
     */
    private fun onRgbFuncSelectClick(view: View) {
        if (depthShowType == DEPTH_SHOW_TYPE_EXPOSURE) {
            depthShowType = DEPTH_SHOW_TYPE_WHITE_BALANCE
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect)
                .setImageResource(R.drawable.ic_wb_selected)
            requireView().findViewById<RelativeLayout>(R.id.layoutExposureRgb).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.layoutWhiteBalance).visibility = View.VISIBLE
        } else {
            depthShowType = DEPTH_SHOW_TYPE_EXPOSURE
            requireView().findViewById<ImageView>(R.id.ivRgbFuncSelect)
                .setImageResource(R.drawable.ic_exposure_selected)
            requireView().findViewById<RelativeLayout>(R.id.layoutExposureRgb).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layoutWhiteBalance).visibility = View.GONE
        }
    }

    /**
     * Toggles the depth view between 1X and 2X and sends the new zoom.
     */
    fun onDepthZoomSwitchClick(view: View) {
        fun setDigitalZoom(zoom: Float) {
            DigitalZoomChangeListener(this).invoke(zoom)
        }

        val zoom: Float
        if (depthZoom == DEPTH_ZOOM_1X) {
            depthZoom = DEPTH_ZOOM_2X
            requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch)
                .setImageResource(R.drawable.ic_zoom_2x)
            zoom = 2.0f
        } else {
            depthZoom = DEPTH_ZOOM_1X
            requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch)
                .setImageResource(R.drawable.ic_zoom_1x)
            zoom = 1.0f
        }
        setDigitalZoom(zoom)
    }

    private fun onEndMarkerFlowDialogDismiss(view: View) {
        // Nothing to do.
    }

    /**
     * Confirming the exit dialog leaves the create flow and opens the exit picker.
     */
    fun onEndMarkerFlowConfirm(view: View) {
        endGlobalMarkerCreateFlowFromScanPageOpeningSettings(true)
    }

    fun onDepthRangeSettingClick(view: View) {
        val btnDepthRangeSetting = requireView().findViewById<ImageView>(R.id.btnDepthRangeSetting)
        val layoutRoot = requireView().findViewById<FrameLayout>(R.id.layoutRoot)
        DialogUtil.showDepthRangeDialog(btnDepthRangeSetting, layoutRoot)
    }

    /**
     * Switches to continuous scanning. If a single-shot scan is running, the point cloud is
     * updated, scanning stops 100 ms later on a background thread and Pausing is posted; the
     * native side is told single-shot is off in any scan state.
     */
    fun onSelectScanClick(view: View) {
        LogUtil.debug("========selectScan")
        isCamOnePic = false
        NewCameraMgr.getInstance().isOnePicMode = false
        updateSelectScanOrPhotoState()
        if (isScaningInScanMode) {
            if (scanStatus == ScanStatus.StartScan || scanStatus == ScanStatus.ResumeScan) {
                requireView().findViewById<ImageView>(R.id.btnUndo).isEnabled = false
                requireView().findViewById<ImageView>(R.id.btnRedo).isEnabled = false
            }
        }
        if (!isScaningInScanMode) {
            if (scanStatus == ScanStatus.StartScan || scanStatus == ScanStatus.ResumeScan) {
                Thread {
                    ScanManageSdkProcessor.forceUpdatePointCloud()
                    try {
                        Thread.sleep(100L)
                    } catch (e: Exception) {
                    }
                    ScanProjectBase.stopScanning()
                    SharedEventHub.scanStatus().postValue(ScanStatus.Pausing)
                }.start()
            }
        }
        if (scanStatus == ScanStatus.StartScan || scanStatus == ScanStatus.Pausing ||
            scanStatus == ScanStatus.ResumeScan
        ) {
            ScanManageSdkProcessor.setSingleShotScan(false)
        }
    }

    /**
     * Only acts while connected. The first tap switches to single-shot; a tap while already in
     * single-shot opens the photo delay picker.
     */
    fun onSelectPhotoClick(view: View) {
        LogUtil.debug("=========selectPhoto")
        val value = SharedEventHub.connectInfo().value
        if (value != null && value.isConnected) {
            if (!isCamOnePic) {
                isCamOnePic = true
                NewCameraMgr.getInstance().isOnePicMode = true
                updateSelectScanOrPhotoState()
                if (scanStatus == ScanStatus.StartScan || scanStatus == ScanStatus.Pausing ||
                    scanStatus == ScanStatus.ResumeScan
                ) {
                    ScanManageSdkProcessor.setSingleShotScan(true)
                }
            } else {
                val dialog = PhotoTimeSelectDialog { updateSelectScanOrPhotoState() }
                photoTimeSelectDialog = dialog
                dialog.showDialog(requireView().findViewById<LinearLayout>(R.id.layoutSelectPhoto))
            }
        }
    }

    fun onScanSettingsOverlayShown(event: Void?) {
        hideScanStatsLabelsForScanSettingsOverlay()
    }

    private fun onDeleteScanDialogDismiss(view: View) {
        // Nothing to do.
    }

    /**
     * Confirming the cancel dialog runs the cancel path without a completion.
     */
    private fun onDeleteScanConfirm(view: View) {
        performDeleteScanContentAfterCancelConfirm()
    }

    private fun onScanOrTakePicClick(view: View) {
        doScanOrTakePicClick(view)
    }

    /**
     * Shows loading and pauses the turntable, then reads the frame count and project name on a
     * background thread before opening the result page on the UI thread.
     */
    fun onFinishScanClick(view: View) {
        SharedEventHub.showLoading().postValue(true)
        NordeVikControlDialog.handleNordeVikExcutePauseTemplate(this, bleConnInfo)
        Thread {
            val noScanData = (SharedEventHub.getScanFrameCount().value ?: 0) <= 0
            val showProjectName = NewCameraMgr.getInstance().projectName
            requireActivity().runOnUiThread { openScanResultPage(noScanData, showProjectName) }
        }.start()
    }

    /**
     * No frames, an idle status or modeFlag "1" opens the model library; otherwise the processing
     * page for the project.
     */
    private fun openScanResultPage(noScanData: Boolean, showProjectName: String) {
        SharedEventHub.showLoading().postValue(false)
        if (noScanData || SharedEventHub.scanStatus().value == ScanStatus.BeforeScan ||
            NewCameraMgr.getInstance().modeFlag == "1"
        ) {
            val context = requireContext()
            ModelLibActivity.startActivity(context)
        } else {
            val context = requireContext()
            ProcessActivity.startActivityFromScan(context, showProjectName)
        }
    }

    /**
     * Undo pauses a running scan, waits for the refresh, resumes if it paused, then updates the
     * buttons.
     */
    fun onUndoClick(view: View) {
        if (!NewCameraMgr.getInstance().canUndo()) {
            return
        }
        LogUtil.info("=================")
        var pausedForUndo = false
        if (SharedEventHub.scanStatus().value == ScanStatus.StartScan ||
            SharedEventHub.scanStatus().value == ScanStatus.ResumeScan
        ) {
            SharedEventHub.scanStatus().postValue(ScanStatus.Pausing)
            pausedForUndo = true
        }
        GlobalScope.launch {
            refreshUndoRedoAfterDelay(pausedForUndo)
            if (pausedForUndo) {
                SharedEventHub.scanStatus().postValue(ScanStatus.ResumeScan)
            }
            runOnScanPanelUi { updateUndoRedoStatus() }
        }
    }

    /**
     * Redo runs its coroutine and then updates the buttons.
     */
    fun onRedoClick(view: View) {
        if (!NewCameraMgr.getInstance().canRedo()) {
            return
        }
        LogUtil.info("=================")
        GlobalScope.launch {
            redoScanCoroutine()
            runOnScanPanelUi { updateUndoRedoStatus() }
        }
    }

    fun refreshUndoRedoAfterOnePic() {
        updateUndoRedoStatus()
    }

    /**
     * Parallel, single and crosswire line surfaces count as line scan.
     */
    private fun isLineScanSurfaceSession(): Boolean {
        return when (ScanSurfaceType.getEnum(SettingsStore.getSurfaceType())) {
            ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE,
            ScanSurfaceType.SCAN_SURFACE_TYPE_SINGLE_LINE,
            ScanSurfaceType.SCAN_SURFACE_TYPE_CROSSWIRE_LINE -> true
            else -> false
        }
    }

    /**
     * Splicing stats apply to marker scans on non-line surfaces.
     */
    private fun isMarkerSplicingStatsUiSession(): Boolean {
        return isNonGlobalMarkerProject() && !isLineScanSurfaceSession()
    }

    /**
     * Sets the trace icon and, when asked, a tip for enabling or disabling tracking.
     */
    private fun notifyTraceStatusChanged(enabled: Boolean, showToast: Boolean) {
        requireView().findViewById<ImageView>(R.id.btnTrace).setImageResource(
            if (enabled) R.drawable.ic_trace_opened else R.drawable.ic_trace_closed
        )
        if (showToast) {
            showTip(
                if (enabled) {
                    ContextUtils.getString(R.string.EnableIntelligentTracking)
                } else {
                    ContextUtils.getString(R.string.DisableIntelligentTracking)
                }
            )
        }
    }

    private fun onLanguageSomething() {
        applyGlobalMarkerTopBarTitle(isGlobalMarkerCreateFlowOnScanPage())
    }

    /**
     * Sets the laser slider maximum before its value, without notifying.
     */
    fun refreshLineScanLaserSliderDisplay() {
        val controller = LaserParamController.Holder.INSTANCE
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).setMaxValue(LaserParamController.getMaxLaserLum())
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).setProgressValue(controller.getLaserLevel(), false)
    }

    /**
     * Decides which stats card shows. Disconnected hides everything; legacy creation uses the
     * point row; the HD card starts or stops temperature polling; otherwise splicing quality shows
     * on non-line surfaces or in creation, else the card hides. The accumulated frame number is
     * synced in each remaining case.
     */
    internal fun refreshMarkerScanStatsVisibility(scanStatus: ScanStatus? = null) {
        if (requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFps).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsTemp).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            stopMarkerStatsTempPolling()
            return
        }
        if (isLegacyGlobalMarkerCreateUi()) {
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFps).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsTemp).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            stopMarkerStatsTempPolling()
            syncLegacyGlobalMarkerFramePointVisibility(scanStatus)
            return
        }
        if (shouldShowGlobalMarkerStatsUi()) {
            applyGlobalMarkerStatsBarVisible()
            if (shouldShowMarkerScanStatsTemperature()) {
                startMarkerStatsTempPolling()
            } else {
                stopMarkerStatsTempPolling()
            }
        } else {
            stopMarkerStatsTempPolling()
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFps).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsTemp).visibility = View.GONE
            if (!isLineScanSurfaceSession() || isGlobalMarkerCreateScan()) {
                if (shouldShowMarkerSplicingScanQualityUi()) {
                    requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFrameRow).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsQuality).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility = View.GONE
                    syncTopLeftAccumFrameNumVisibility()
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility = View.GONE
                    syncTopLeftAccumFrameNumVisibility()
                }
                return
            }
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility = View.GONE
            syncTopLeftAccumFrameNumVisibility()
        }
    }

    /**
     * Adapts the scan area to the surface. Clear plane hides for any line mode or in the create
     * flow; its prompt also needs a connection. Creation hides the depth auto switch and turns
     * depth auto exposure off. Only parallel line switches the IR line style, hides RGB and
     * refreshes laser and depth gain.
     */
    fun refreshPhotoViewScanAreaMode() {
        val lineMode =
            (ScanSurfaceType.getEnum(SettingsStore.getSurfaceType()) == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE)
        val forceHideRgbScanArea = isLineScanSurfaceSession()
        val isGlobalMarker = isGlobalMarkerCreateFlowOnScanPage()

        requireView().findViewById<ImageView>(R.id.btnClearPlane).setVisibility(
            if (forceHideRgbScanArea || isGlobalMarker) View.GONE else View.VISIBLE
        )
        requireView().findViewById<ImageView>(R.id.btnClearPlanePrompt).setVisibility(
            if (!forceHideRgbScanArea && isConnected && !isGlobalMarker) View.VISIBLE else View.GONE
        )
        val globalMarkerCreate = isGlobalMarkerCreateScan()
        requireView().findViewById<SwitchView>(R.id.switchViewDepth)?.apply {
            visibility = if (globalMarkerCreate) View.GONE else View.VISIBLE
        }
        if (globalMarkerCreate && CommonConfig.isDepthAutoExposure) {
            CommonConfig.isDepthAutoExposure = false
            CameraSdkProcessor.startROIAutoExposure(false)
        }

        setIRScanAreaLineStyle(lineMode)
        setRGBScanAreaHidden(lineMode)

        if (lineMode) {
            refreshLineScanLaserSliderDisplay()
            depthCameraSettingHandle.applyDepthGainFromScanParams(true, "refreshPhotoViewScanAreaMode")
        }
        refreshMarkerScanStatsVisibility()
    }

    /**
     * Only the settings type is touched: disabled while continuing a project that has content,
     * enabled otherwise.
     */
    fun refreshScanMiddleSettingsButton() {
        if (btnScanMiddle1Type != 0) {
            return
        }
        requireView().findViewById<ImageView>(R.id.btnScanMiddle1).setEnabled(
            if (isContinueScan && !isCurrentScanProjectEmptyForSettings()) false else true
        )
    }

    /**
     * Undo and redo show only when connected and outside global marker creation.
     */
    private fun refreshUndoRedoLayoutVisibility() {
        requireView().findViewById<LinearLayout>(R.id.layoutUndoRedo).setVisibility(
            if (isConnected && shouldShowScanUndoRedoUi() && !isGlobalMarkerCreateFlowOnScanPage()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
    }

    /**
     * Refreshes group, device model and stats after project info changes.
     */
    fun onScanProjectInfoChanged(bean: ScanProjectInfoBean?) {
        showGroupName()
        requireView().findViewById<TextView>(R.id.tvDeviceModel).text =
            DeviceModels.getDeviceDisplayName(SharedEventHub.deviceModel.value)
        refreshMarkerScanStatsVisibility()
    }

    fun onScanErrorTip(msg: String) {
        showScanErrorTip(msg)
    }

    fun hideTipMsg(v: Void?) {
        requireView().findViewById<TextView>(R.id.tvTipMsg)?.visibility = View.GONE
    }

    private fun onTipMessage(msg: String) {
        showTip(msg)
    }

    fun onRgbFillLightChanged(open: Boolean) {
        requireView().findViewById<SwitchView>(R.id.swRgbFillLight).setDefaultStatus(open)
    }

    private fun onDepthFillLightChanged(open: Boolean) {
        requireView().findViewById<SwitchView>(R.id.swDepthFillLight).setDefaultStatus(open)
    }

    private fun onMarkerLoaded(v: Void?) {
        showTip(ContextUtils.getString(R.string.MarkerLoadedScanning))
    }

    fun dismissShowDialog() {
        if (showDialog != null) {
            if (showDialog!!.isShowing) {
                showDialog!!.dismiss()
                showDialog = null
            }
        }
    }

    // No action on click.
    private fun onCameraDialogCancelClick(view: View) {}

    fun onCameraDialogConfirmClick(view: View) {
        mViewModule.retryOpenCamera()
    }

    /**
     * Connection changes go through onDeviceConnectChanged.
     */
    private fun registerDeviceConnectListener() {
        SharedEventHub.connectInfo.observe(this) { info ->
            onDeviceConnectChanged(info)
        }
    }

    private fun refreshUndoRedoEnabled() {
        requireView().findViewById<ImageView>(R.id.btnUndo)?.isEnabled = NewCameraMgr.getInstance().canUndo()
        requireView().findViewById<ImageView>(R.id.btnRedo)?.isEnabled = NewCameraMgr.getInstance().canRedo()
    }

    // No action on click.
    private fun onDeviceConnectDialogFirstClick(view: View) {}

    // No action on click.
    private fun onDeviceConnectDialogSecondClick(view: View) {}

    private fun invokeDoAction(doAction: () -> Unit) {
        doAction()
    }

    private fun invokeDoLaserStep(doLaserStep: () -> Unit) {
        doLaserStep()
    }

    /**
     * Ignored while device keys are blocked; the panel toggle is only clicked while its button is
     * enabled, which applyConnectStatusToCamera ties to the connection.
     */
    fun onFullscreenToggleKey(v: Void?) {
        if (SharedEventHub.blockDeviceKey.value == true) {
            return
        }
        if (requireView().findViewById<ImageView>(R.id.btnHideShowCamera).isEnabled) {
            requireView().findViewById<ImageView>(R.id.btnHideShowCamera).performClick()
        }
        LogUtil.info("[LineScanMKey] fullscreenToggle \u2192 btnHideShowCamera")
    }

    /**
     * The scan key acts like tapping the main scan button, only while connected.
     */
    fun onDeviceKeyEvent(v: Void?) {
        LogUtil.info("receive deviceKeyEvent")
        if (SharedEventHub.blockDeviceKey.value == true) {
            return
        }
        val value = SharedEventHub.connectInfo.value
        if (value != null && value.isConnected) {
            doScanOrTakePicClick(requireView().findViewById<ImageView>(R.id.btnScanMiddle2))
        }
    }

    private fun invokeDoUpAction(doUpAction: () -> Unit) {
        doUpAction()
    }

    private fun invokeDoDownAction(doDownAction: () -> Unit) {
        doDownAction()
    }

    fun onHideShowCameraKey(v: Void?) {
        if (SharedEventHub.blockDeviceKey.value == true) {
            return
        }
        if (requireView().findViewById<ImageView>(R.id.btnHideShowCamera).isEnabled) {
            requireView().findViewById<ImageView>(R.id.btnHideShowCamera).performClick()
        }
    }

    /**
     * Status changes are observed as events and handed to the main observer.
     */
    private fun registerScanStatusListener() {
        SharedEventHub.scanStatus.observeEvent(this) { status ->
            registerScanStatus.onChanged(status)
        }
    }

    private fun finishCameraScan() {
        NewCameraMgr.getInstance()
        ScanProjectBase.stopScanning()
    }

    fun startProcessActivity(showProjectName: String) {
        val context = requireContext()
        ProcessActivity.startActivityFromScan(context, showProjectName)
    }

    private fun finishCameraScanOnEnd() {
        NewCameraMgr.getInstance()
        ScanProjectBase.stopScanning()
    }

    /**
     * Waits 100 ms on the calling thread before completing the dual frame.
     */
    private fun completeDoubleIRFrame() {
        Thread.sleep(100L)
        LogUtil.info("=====btnFinish===================doubleIRFrameComplete")
        NewCameraMgr.getInstance().doubleIRFrameComplete(false)
    }

    /**
     * Refreshes scan area, single-shot entry, detector and depth gain after a line scan surface
     * change, then posts scanPanelUiUpdated.
     */
    fun onLineScanSurfaceUiUpdate(v: Void?) {
        refreshPhotoViewScanAreaMode()
        syncPhotoEntryVisibility()
        updateScanDetecViewParam()
        depthCameraSettingHandle.applyDepthGainFromScanParams(true, "lineScanSurfaceUIUpdate")
        SharedEventHub.scanPanelUiUpdated.postValue(null)
    }

    /**
     * Ignored unless the picker was opened from leaving the workflow.
     */
    fun onExitPickerMarkerProjectSelected(project: ProjectInfoBean) {
        if (!CommonConfig.globalMarkerPickerFromWorkflowExit) {
            return
        }
        applyExitPickerConfirmWithMarkerProject(project)
    }

    /**
     * Ignored unless the picker was opened from leaving the workflow.
     */
    fun onExitPickerCreateNew(radius: Int) {
        if (!CommonConfig.globalMarkerPickerFromWorkflowExit) {
            return
        }
        applyExitPickerCreateNew(radius)
    }

    /**
     * Prepares a fresh scan: labels, exposure defaults, no continued session, scan area and
     * single-shot entry, BeforeScan, detector parameters, then prepareScan on the view model.
     */
    fun onScanStartEvent(v: Void?) {
        LogUtil.info("==================liveData_scanStart")
        CommonConfig.curDepthExposure = DepthExposureBean(1, false)
        showGroupName()
        requireView().findViewById<TextView>(R.id.tvDeviceModel).text =
            DeviceModels.getDeviceDisplayName(SharedEventHub.deviceModel.value)
        CommonConfig.isDepthAutoExposure = false
        CommonConfig.isRgbAutoExposure = true
        CommonConfig.isRgbAutoWhiteBalance = true
        CommonConfig.curDepthExposure = null
        rgbCameraSettingHandle.syncWhiteBalanceState()
        isContinueScan = false
        resetSomeSettingConfig(false)
        refreshPhotoViewScanAreaMode()
        syncPhotoEntryVisibility()
        SharedEventHub.scanStatus.postValue(ScanStatus.BeforeScan)
        updateScanDetecViewParam()
        val activity = requireActivity()
        mViewModule.prepareScan(activity)
    }

    fun showCameraSettingInfo() {
        if (requireView().findViewById<SwitchView>(R.id.swDepthFillLight) != null) {
            depthCameraSettingHandle.showCameraInfo(
                this@ScanPanelFragment,
                requireView().findViewById<SwitchView>(R.id.swDepthFillLight),
                requireView().findViewById<SwitchView>(R.id.switchViewDepth),
                requireView().findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
            )

            rgbCameraSettingHandle.showCameraInfo(
                this@ScanPanelFragment,
                SharedEventHub.deviceModel.value ?: "",
                requireView().findViewById<SwitchView>(R.id.swRgbFillLight),
                requireView().findViewById<SwitchView>(R.id.switchViewRgb),
                requireView().findViewById<LightSeekBar>(R.id.seekbarExposureRgb),
                requireView().findViewById<SwitchView>(R.id.switchViewWhiteBalance),
                requireView().findViewById<WhiteBalanceSeekBar>(R.id.seekbarWhiteBalance)
            )
        }
    }

    /**
     * Runs the block on the main thread while the fragment is added; from another thread it hops
     * over and checks isAdded again, since the fragment may detach before the block runs.
     */
    private fun runOnScanPanelUi(block: () -> Unit) {
        if (!isAdded) return
        val act = activity ?: return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            act.runOnUiThread {
                if (isAdded) {
                    block()
                }
            }
        }
    }

    /**
     * Line style: the laser slider and icon show on parallel line except during creation, where
     * only the gain icon stays. The slider is enabled only without depth auto exposure. The depth
     * slider track moves down to 45 for line mode, 13 otherwise.
     */
    private fun setIRScanAreaLineStyle(status: Boolean) {
        val lineScanDeferGlobalMarkerStats = status && isGlobalMarkerCreateScan()
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).visibility =
            if (status && !lineScanDeferGlobalMarkerStats) View.VISIBLE else View.GONE
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).isEnabled =
            status && !lineScanDeferGlobalMarkerStats && !CommonConfig.isDepthAutoExposure
        requireView().findViewById<ImageView>(R.id.ivGainIcon).visibility =
            if (status) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivLaserIcon).visibility =
            if (status && !lineScanDeferGlobalMarkerStats) View.VISIBLE else View.GONE
        requireView().findViewById<LightSeekBar>(R.id.seekbarExposureDepth).setTrackTopMargin(
            if (status) {
                45f
            } else {
                13f
            }
        )
    }

    private fun setKeepScreenOn(status: Boolean) {
        requireView().findViewById<FrameLayout>(R.id.layoutRoot).keepScreenOn = status
    }

    /**
     * Only calls setProgressDrawable when the drawable ID actually changes.
     */
    private fun setMemoryProgressBarDrawable(@DrawableRes drawableRes: Int) {
        if (pbMemoryDrawableId != drawableRes) {
            pbMemoryDrawableId = drawableRes
            requireView().findViewById<ProgressBar>(R.id.pbMemory).progressDrawable =
                requireContext().getDrawable(pbMemoryDrawableId)
        }
    }

    /**
     * The hub's status wins; the stored status is used when the hub has none.
     */
    private fun shouldCancelScanForGlobalMarkerWorkflowExit(): Boolean {
        val fromSource = SharedEventHub.scanStatus.value ?: scanStatus
        return fromSource == ScanStatus.StartScan ||
            fromSource == ScanStatus.ResumeScan ||
            fromSource == ScanStatus.Pausing
    }

    /**
     * Temperature shows only on the HD stats card when the native side enables it.
     */
    fun shouldShowMarkerScanStatsTemperature(): Boolean {
        return shouldShowGlobalMarkerStatsUi() &&
            ScanManageSdkProcessor.isScanPageDeviceTemperatureEnabled()
    }

    /**
     * Splicing quality needs a marker splicing session on an HD device, not on the plain surface
     * type.
     */
    private fun shouldShowMarkerSplicingScanQualityUi(): Boolean {
        return isMarkerSplicingStatsUiSession() &&
            isHdGlobalMarkerStatsDevice() &&
            !isFullFieldHdSurfaceSession()
    }

    private fun shouldShowScanUndoRedoUi(): Boolean {
        return !isGlobalMarkerCreateScan()
    }

    /**
     * The accumulated frame number hides when disconnected, on the HD card and in marker mode one.
     */
    private fun shouldShowTopLeftAccumFrameNum(): Boolean {
        if (requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility == View.VISIBLE) {
            return false
        }
        if (shouldShowGlobalMarkerStatsUi()) {
            return false
        }
        return !NewCameraMgr.getInstance().isGlobalMarkerModeOne()
    }

    /**
     * High memory toasts are suppressed only while a memory-limited scan is running or resumed.
     */
    private fun shouldSuppressHighMemToastDuringParallelLineScan(): Boolean {
        val shouldUseMemoryScanLimitForSession = shouldUseMemoryScanLimitForSession()
        if (!shouldUseMemoryScanLimitForSession) {
            return false
        }
        val value = SharedEventHub.scanStatus.value
        return value == ScanStatus.StartScan || value == ScanStatus.ResumeScan
    }

    /**
     * Global marker creation never uses the memory scan limit.
     */
    private fun shouldUseMemoryScanLimitForSession(): Boolean {
        return !isGlobalMarkerCreateScan()
    }

    // No action on click.
    fun onGuideScanDialogClick(view: View) {}

    /**
     * Whether the global marker create flow is running on the scan page.
     */
    fun isGlobalMarkerCreateFlowOnScanPage(): Boolean {
        // The flow is on the page only with previousProject "1" and a session whose state is not
        // 3.
        if (NewCameraMgr.getInstance().previousProject != "1") return false
        val session = (activity as? ScanActivity)?.flowSession ?: return false
        return session.state != 3
    }

    /**
     * Refreshes the trace icon, then resumes the camera data stream unless a create-new restart or
     * a return to the scan page is pending.
     */
    fun onResumeHandle() {
        notifyTraceStatusChanged(BleManager.getInstance().isTraceActive(), false)
        if (CommonConfig.skipResumeDataStreamOnceGlobalMarkerPickerNew) {
            LogUtil.info("[GMFLOW] onResumeHandle skip resumeDataStream, globalMarkerPickerNew pending restart")
            return
        }
        if (CommonConfig.isBackScanPage) {
            LogUtil.info("onResumeHandle skip resumeDataStream, isBackScanPage")
            return
        }
        val mgr = NewCameraMgr.getInstance()
        CameraSdkProcessor.resumeDataStream()
        mgr.isStreamResumed = true
    }

    fun onPauseHandle() {
        NewCameraMgr.getInstance().pauseStream()
    }

    /**
     * Pauses the scan when an axis turntable template ends.
     */
    fun pauseScanFromAxisTemplateEnd() {
        SharedEventHub.getScanStatusEvent().postValue(ScanStatus.Pausing)
    }

    /**
     * Going to the background pauses a running scan; a paused or idle scan stays as it is.
     */
    fun onAppBackgroundHandle() {
        if (SharedEventHub.getScanStatusEvent().value == ScanStatus.StartScan
            || SharedEventHub.getScanStatusEvent().value == ScanStatus.ResumeScan
        ) {
            SharedEventHub.getScanStatusEvent().postValue(ScanStatus.Pausing)
        }
    }

    fun onHandleFinish() {
        resetSomeSettingConfig()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_panel
    }

    /**
     * The page starts in the disconnected layout before the panels are wired, then the guide and
     * top bar title follow.
     */
    override fun initView(rootView: View) {
        initScanPanelUnconnect()
        initScanPanelLeft()
        initScanPanelRight()
        showGuideScan()
        onLanguageSomething()
    }

    override fun onStart() {
        super.onStart()
        MemoryMonitor.registerListener(this)
        showRecentProjectPreview()
    }

    override fun onStop() {
        super.onStop()
        MemoryMonitor.unregisterListener(this)
    }

    private fun showRecentProjectPreview() {
        GlobalScope.launch {
            this@ScanPanelFragment.loadRecentProjectPreview()
        }
    }



    /**
     * With a delay of 3 s a 3000 ms ScanTimeCountTimer is started and handed activeDo, and the
     * countdown flag is set; with no delay activeDo runs at once.
     */
    internal fun startScanTimeCount(activeDo: () -> Unit) {
        val curSelectPhotoTime = CommonConfig.curSelectPhotoTime
        if (curSelectPhotoTime > 0) {
            photoTimer = ScanTimeCountTimer(curSelectPhotoTime * 1000L, this, activeDo)
            photoTimer!!.start()
            isScanTimeCounting = true
            return
        }

        activeDo.invoke()
    }

    /**
     * Only in the create flow: stop event, then the stop job in a coroutine.
     */
    private fun stopGlobalMarkerScan() {
        if (NewCameraMgr.getInstance().previousProject == "1") {
            SharedEventHub.getGlobalMarkerScanStopEvent().postValue(true)
            GlobalScope.launch {
                this@ScanPanelFragment.stopGlobalMarkerScanJob()
            }
        }
    }

    /**
     * Outside creation the buttons follow canUndo and canRedo, but both stay disabled during a
     * countdown.
     */
    private fun updateUndoRedoStatus() {
        if (!shouldShowScanUndoRedoUi()) {
            // Keep visuals, drop interactivity.
            requireView().findViewById<ImageView>(R.id.btnUndo).apply { isEnabled = false }
            requireView().findViewById<ImageView>(R.id.btnRedo).apply { isEnabled = false }
            return
        }
        if (isScanTimeCounting) {
            requireView().findViewById<ImageView>(R.id.btnUndo).apply { isEnabled = false }
            requireView().findViewById<ImageView>(R.id.btnRedo).apply { isEnabled = false }
        } else {
            requireView().findViewById<ImageView>(R.id.btnUndo)
                .apply { isEnabled =
                    NewCameraMgr.getInstance().canUndo()
                }
            requireView().findViewById<ImageView>(R.id.btnRedo)
                .apply { isEnabled = NewCameraMgr.getInstance().canRedo() }
        }
    }

    /**
     * The legacy point row shows only while scanning or paused, and only when connected.
     */
    private fun syncLegacyGlobalMarkerFramePointVisibility(status: ScanStatus? = null) {
        if (!isLegacyGlobalMarkerCreateUi()) return

        if (requireView().findViewById<View>(R.id.layoutScanNoConnect).isVisible) return

        val current = status ?: scanStatus
        val scanningLikeStatus = current == ScanStatus.StartScan ||
            current == ScanStatus.ResumeScan ||
            current == ScanStatus.Pausing

        requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
            if (scanningLikeStatus) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    /**
     * Shows the accumulated frame number while scanning or paused; for non-pack scans also when
     * frames were cut, such as 5 after an end. INVISIBLE keeps its space when hidden.
     */
    private fun syncTopLeftAccumFrameNumVisibility(status: ScanStatus? = null) {
        if (!shouldShowTopLeftAccumFrameNum()) {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            return
        }
        val current = status ?: scanStatus
        val scanningLikeStatus = current == ScanStatus.StartScan ||
            current == ScanStatus.ResumeScan ||
            current == ScanStatus.Pausing
        val shouldShow = if (isGlobalMarkerPackPointCloudScan()) {
            scanningLikeStatus || isScaningInScanMode
        } else {
            val cutNum = SharedEventHub.getAccumFrameNumEvent().value ?: 0
            scanningLikeStatus || isScaningInScanMode || cutNum > 0
        }
        requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility =
            if (shouldShow) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
    }

    /**
     * Global-marker stats block: shows the "cut/sum" text, negative values shown as 0.
     */
    private fun updateGlobalMarkerStatsFrameDisplay(curMarkerCount: Int, maxCount: Int) {
        val cut = curMarkerCount.coerceAtLeast(0)
        val sum = maxCount.coerceAtLeast(0)
        val text = "$cut/$sum"
        requireView().findViewById<TextView>(R.id.tvMarkerScanStatsValue).apply {
            setText(text)
        }
        applyGlobalMarkerStatsValueSlotWidth(text)
    }

    /**
     * Global marker statistics: update top-left cut/sum line and quality line.
     */
    private fun updateGlobalMarkerStatsFromFuseFrame(fuseAccum: Int) {
        // Paused scans are ignored. A missing cut falls back to the native count. The sum never
        // shrinks: with 120 shown, a fuse count of 100 keeps 120 and 130 raises it to 130.
        if (!shouldShowGlobalMarkerStatsUi()) return
        if (scanStatus == ScanStatus.Pausing) return
        runOnScanPanelUi {
            var cutNum = globalMarkerStatsCutUi
            if (cutNum <= 0) {
                val nativeCut = ScanManageSdkProcessor.getCurMarkerCount()
                if (nativeCut >= 0) {
                    cutNum = nativeCut
                    globalMarkerStatsCutUi = nativeCut
                }
            }
           val sumNum = maxOf(globalMarkerStatsSumUi, fuseAccum.coerceAtLeast(0));

            if (sumNum > globalMarkerStatsSumUi) {
                globalMarkerStatsSumUi = sumNum
            }
            updateGlobalMarkerStatsFrameDisplay(cutNum, sumNum)
            requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).apply {
                text = ContextUtils.getString(R.string.GlobalMarkerScanQuality) + ":"
                visibility = View.VISIBLE
            }
            if (globalMarkerQualityUi > 0) {
                applyGlobalMarkerScanQuality(globalMarkerQualityUi)
            } else {
                applyGlobalMarkerScanQuality(0)
            }
        }
    }

    /**
     * The selected mode gets 18 sp in red, the other 14 sp in white; both turn grey when
     * disconnected. In single-shot the delay arrow shows while connected.
     */
    private fun updateSelectScanOrPhotoState() {
        if (isCamOnePic) {
            requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                .apply {

                    if (CommonConfig.curSelectPhotoTime>0) {
                        setImageResource(R.drawable.ic_scan_btn_scan)
                    } else {
                        setImageResource(R.drawable.ic_scan_btn_photo)
                    }

                }
            requireView().findViewById<TextView>(R.id.btnSelectScan)
                .apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        requireContext().resources.getDimension(R.dimen.sp_14)
                    )
                    setTextColor(if (isConnected) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))
                }
            requireView().findViewById<TextView>(R.id.btnSelectPhoto)
                .apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        requireContext().resources.getDimension(R.dimen.sp_18)
                    )
                    setTextColor(if (isConnected) Color.parseColor("#E64545") else Color.parseColor("#666666"))
                }
            requireView().findViewById<ImageView>(R.id.icArrowSelectPhoto)
                .apply {
                    visibility = if (isConnected) View.VISIBLE else View.GONE
                }
        } else {
            val value = SharedEventHub.getScanStatusEvent().value
            if (isScaningInScanMode && (value == ScanStatus.StartScan || value == ScanStatus.ResumeScan)) {
                requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                    .apply { setImageResource(R.drawable.ic_scan_btn_pause) }
            } else {
                requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                    .apply { setImageResource(R.drawable.ic_scan_btn_scan) }
            }
            requireView().findViewById<TextView>(R.id.btnSelectScan)
                .apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        requireContext().resources.getDimension(R.dimen.sp_18)
                    )
                    setTextColor(if (isConnected) Color.parseColor("#E64545") else Color.parseColor("#666666"))
                }
            requireView().findViewById<TextView>(R.id.btnSelectPhoto)
                .apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        requireContext().resources.getDimension(R.dimen.sp_14)
                    )
                    setTextColor(if (isConnected) Color.parseColor("#FFFFFF") else Color.parseColor("#666666"))
                }
            requireView().findViewById<ImageView>(R.id.icArrowSelectPhoto)
                .apply { visibility = View.GONE }

        }


    }

    /**
     * Listener classes and helpers that take the fragment explicitly; being nested, they can reach
     * its private members.
     */
    companion object {
        /**
         * Throttled to one tap per second, then posts quickActionEvent.
         */
        class QuickActionClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)
                SharedEventHub.quickActionEvent.postValue(null)
            }

        }


        /**
         * Throttled; stops a countdown and pauses the turntable template. In the create flow a
         * confirm dialog offers to leave the flow; otherwise the settings page opens.
         */
        class SettingsClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)
                if (fragment.isScanTimeCounting) {
                    fragment.isScanTimeCounting = false
                    fragment.cancelPhotoTimer()
                }
                NordeVikControlDialog.handleNordeVikExcutePauseTemplate(
                    fragment, fragment.bleConnInfo
                )
                if (fragment.isGlobalMarkerCreateFlowOnScanPage()) {
                    val dialog = ConfirmDialog(
                        fragment.requireContext()
                    )
                    dialog.setTitle(ContextUtils.getString(R.string.GlobalMarkerExitCreateFlowConfirmTitle))
                    dialog.setMessage("")
                    dialog.setNegtiveButton(
                        ContextUtils.getString(R.string.Cancel),
                        GlobalViewClickHandlerB(6)
                    )
                    dialog.setPositiveButton(
                        ContextUtils.getString(R.string.Confirm),
                        ScanPanelClickDispatcher(fragment, 1)
                    )
                    dialog.show()
                    return
                }
                // 进入设置页
                LandAgentActivity.gotoFragment(
                    fragment.context,
                    SettingFragment::class.java
                )
            }
        }


        /**
         * Shows the clear plane explanation bubble 100 ms later, when the prompt view and text
         * exist.
         */
        class ClearPlanePromptClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                val prompt = fragment.view!!.findViewById<ImageView>(R.id.btnClearPlanePrompt)
                val title = ContextUtils.getString(R.string.HideSurfaces)
                val content = ContextUtils.getString(R.string.EnableBaseRemoval)
                Point(0, 0)
                if (prompt != null && !TextUtils.isEmpty(content)) {
                    BaseApplication.instance.mainHandler.postDelayed(
                        TipBubbleRunnable(prompt, title, content),
                        100L
                    )
                }
            }
        }


        /**
         * Throttled. Acts only when scanTime is 1; then it flips autoSave and sets colour
         * rendering and the icon to match.
         */
        class ColorClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)

                val isOpenColor = NewCameraMgr.getInstance().scanTime != 1
                if (isOpenColor) {
                    return
                }
                NewCameraMgr.getInstance().autoSave = !NewCameraMgr.getInstance().autoSave
                if (NewCameraMgr.getInstance().autoSave) {
                    NewCameraMgr.getInstance().autoSave = true
                    ScanManageSdkProcessor.setRenderColorScan(true)
                    fragment.view!!.findViewById<ImageView>(R.id.svColor)
                        .setImageResource(R.drawable.ic_color_open)
                } else {
                    NewCameraMgr.getInstance().autoSave = false
                    ScanManageSdkProcessor.setRenderColorScan(false)
                    fragment.view!!.findViewById<ImageView>(R.id.svColor)
                        .setImageResource(R.drawable.ic_color_close)
                }
            }
        }


        /**
         * Throttled; flips the clip plane and sends it to the native side, with a tip when it
         * turns on.
         */
        class ClearPlaneClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)
                fragment.clearPlane = !fragment.clearPlane
                ScanManageSdkProcessor.setClipPlane(fragment.clearPlane)
                if (fragment.clearPlane) {
                    fragment.view!!.findViewById<ImageView>(R.id.btnClearPlane)
                        .setImageResource(R.drawable.ic_clearplane_open)
                    val tip = ContextUtils.getString(R.string.HideSurfacesOpen)
                    fragment.showTip(tip)
                } else {
                    fragment.view!!.findViewById<ImageView>(R.id.btnClearPlane)
                        .setImageResource(R.drawable.ic_clearplane_close)
                }
            }
        }

        class ScanMiddleClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // btnScanMiddle1Type selects the action: 0 opens the scan settings, 1 asks to
                // cancel, 2 starts a new scan.
                when (fragment.btnScanMiddle1Type) {
                    // Settings: ignored while the button is disabled. Outside the create flow, a
                    // snapshot of the normal stream settings is taken before posting
                    // startScanEvent.
                    0 -> {
                        if (!fragment.view!!.findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled) {
                            return
                        }
                        val activity = fragment.activity as? ScanActivity
                        if (activity != null) {
                            val mgr = NewCameraMgr.getInstance()
                            if ("1" != mgr.previousProject &&
                                (activity.flowSession == null || "2" == mgr.previousProject)
                            ) {
                                LogUtil.info(
                                    "[GMFS] snapshot DECISION entry mgr.state=${mgr.previousProject}" +
                                            " mgr.path=${mgr.currentProject}" +
                                            " SP.scanMode=${SettingsStore.getScanMode()}" +
                                            " store.state=${ExitPickerStore.storeState}" +
                                            " store.path=${ExitPickerStore.storePath}" +
                                            " flowSession=${activity.flowSession != null}"
                                )
                                val currentIsFormalPointCloud = "2" == mgr.previousProject &&
                                        !mgr.currentProject.isNullOrEmpty()
                                val storeIsFormalPointCloud = ExitPickerStore.storeState == "2" &&
                                        !ExitPickerStore.storePath.isNullOrEmpty()
                                // store 中已有正式点云点而当前态已降级时，保留已有快照
                                if (storeIsFormalPointCloud && !currentIsFormalPointCloud) {
                                    LogUtil.info(
                                        "[GMFLOW] snapshot KEEP existing marker-splice (current downgraded) " +
                                                "doubleEye=${ExitPickerStore.storeState} framePoint=${ExitPickerStore.storePath}"
                                    )
                                } else {
                                    ExitPickerStore.lastNormalStreamParams = FlowContext(
                                        surfaceType    = SettingsStore.getSurfaceType(),
                                        accuracyMode   = SettingsStore.getAccuracyMode(),
                                        scanObject     = SettingsStore.getScanObject(),
                                        hasColor       = if (SettingsStore.getHasColor()) 1 else 0,
                                        markerRadius   = SettingsStore.getGlobalMarkerInnerDiameters(),
                                        connectedCameraId = SettingsStore.getConnectedCameraId(),
                                        isGlobalMarkerSingleSide = false,
                                        scanMode       = SettingsStore.getScanMode(),
                                    )
                                    ExitPickerStore.storeState      = mgr.previousProject ?: ""
                                    ExitPickerStore.storePath       = mgr.currentProject
                                    ExitPickerStore.frameSubProjectPath = SettingsStore.getFrameSubProjectPath() ?: ""
                                    LogUtil.info(
                                        "[GMFLOW] snapshot lastNormalStreamParams surface=${ExitPickerStore.lastNormalStreamParams!!.surfaceType} " +
                                                "scanMode=${ExitPickerStore.lastNormalStreamParams!!.scanMode} " +
                                                "doubleEye=${ExitPickerStore.storeState} framePoint=${ExitPickerStore.storePath}"
                                    )
                                }
                            }
                        }

                        // 开始扫描
                        SharedEventHub.startScanEvent.postValue(null)
                    }

                    // Cancel asks for confirmation before running the cancel path.
                    1 -> {
                        // 取消扫描
                        val builder = ConfirmDialog(
                            fragment.requireContext()
                        )
                        builder.setTitle(ContextUtils.getString(R.string.CancelScanConfirmTitle))
                        builder.setMessage("")
                        builder.setNegtiveButton(
                            ContextUtils.getString(R.string.Cancel),
                            View.OnClickListener { fragment.onDeleteScanDialogDismiss(it) }
                        )
                        builder.setPositiveButton(
                            ContextUtils.getString(R.string.Confirm),
                            View.OnClickListener { fragment.onDeleteScanConfirm(it) }
                        )
                        builder.show()
                    }

                    // New scan: the memory monitor stops and limit counters reset. Parallel line
                    // forces settings to load and marks the return to the scan page, other
                    // surfaces skip reloading. The frame count is zeroed, the preview restarts and
                    // BeforeScan is posted, plus a restart event on parallel line.
                    2 -> {
                        // 重新扫描
                        LogUtil.info("=====================")
                        fragment.stopScanLimitMemoryMonitor()
                        ExitPickerStore.limitLocked = false
                        ExitPickerStore.limitCount = 0
                        ExitPickerStore.limitValue = 0.0
                        ExitPickerStore.limitStartTime = 0L
                        ExitPickerStore.limitEndTime = 0L
                        LogUtil.info("[SCANLIMIT] resetLimit limitLocked=NO, A0 \u6e05\u96f6")
                        val isParallelLine =
                            SettingsStore.getSurfaceType() == com.garvevo.revoscan.comm.ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
                        CommonConfig.notNeedLoadSetting = !isParallelLine
                        if (isParallelLine) {
                            CommonConfig.isBackScanPage = true
                        }
                        fragment.isContinueScan = false
                        SharedEventHub.scanFrameCount.postValue(0)
                        fragment.mViewModule.restartCameraPreviewAfterNewScan(isParallelLine)
                        SharedEventHub.scanStatusEvent.postValue(ScanStatus.BeforeScan)
                        if (isParallelLine) {
                            SharedEventHub.restartParallelLineScanEvent.postValue(null)
                        }
                    }
                }
            }

        }


        /**
         * Finish: a countdown is cancelled. Marker modes need more than 2 markers, so 2 shows a
         * tip and 3 proceeds. The create flow finishes only while scanning or paused; other scans
         * also from BeforeScan. isFinishScan is set before posting EndScan so the observer saves.
         */
        class FinishClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                LogUtil.info("=====btnFinish===================doubleEyeFrameScanState =" + NewCameraMgr.getInstance().previousProject)
                LogUtil.info("=====btnFinish===================scanMode =" + NewCameraMgr.getInstance().pointCount)
                // 结束扫描时关闭定时器
                if (fragment.isScanTimeCounting) {
                    fragment.isScanTimeCounting = false;
                    fragment.cancelPhotoTimer();
                }
                if (NewCameraMgr.getInstance().pointCount == 1 ||
                    NewCameraMgr.getInstance().pointCount == 2
                ) {
                    val markCount = if (
                        NewCameraMgr.getInstance().pointCount == 1
                    ) {
                        ScanManageSdkProcessor.getCompleteMarkerCount().also {
                            LogUtil.info("========getCompleteMarkerCount=============markCount:${it}   ")
                        }
                    } else {
                        ScanManageSdkProcessor.getCurMarkerCount().also {
                            LogUtil.info("=========getCurMarkerCount==============markCount:${it}  ")
                        }
                    }
                    if (markCount <= 2) {
                        val tip = ContextUtils.getString(R.string.FewMarkTip)
                        fragment.showTip(tip)
                        return
                    }
                }
                if ("1" == NewCameraMgr.getInstance().previousProject) {
                    LogUtil.info("=====btnFinish===================scanStatus=${fragment.scanStatus.toString()}")
                    if (SharedEventHub.scanStatusEvent.value != ScanStatus.StartScan
                        && SharedEventHub.scanStatusEvent.value != ScanStatus.ResumeScan
                        && SharedEventHub.scanStatusEvent.value != ScanStatus.Pausing
                    ) {
                        return
                    }
                } else {
                    // 结束扫描
                    if (SharedEventHub.scanStatusEvent.value != ScanStatus.StartScan
                        && SharedEventHub.scanStatusEvent.value != ScanStatus.ResumeScan
                        && SharedEventHub.scanStatusEvent.value != ScanStatus.Pausing
                        && SharedEventHub.scanStatusEvent.value != ScanStatus.BeforeScan
                    ) {
                        return
                    }
                }
                fragment.isFinishScan = true
                SharedEventHub.scanStatusEvent.postValue(ScanStatus.EndScan)
            }
        }

        // 结束当前流程并进入模型库
        @JvmStatic
        fun enterModelLib(fragment: ScanPanelFragment) {
            // The manager is destroyed first, then the flow for the project named by lastError is
            // closed, and the result page opens 100 ms later, chosen by whether that project is
            // empty.
            NewCameraMgr.getInstance().destroy()
            val showProjectName = NewCameraMgr.getInstance().lastError ?: ""
            if (showProjectName.isNotEmpty()) {
                GlobalMarkerFlow.onProjectClosed(NewCameraMgr.getInstance().getProjectPath(showProjectName))
            }
            (fragment.activity as? ScanActivity)?.flowSession?.end()
            LogUtil.info("[GMFLOW] model lib entry end flow project=$showProjectName")
            val isEmpty = ScanProjectBase.isEmptyProject(showProjectName)
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({
                    fragment.openScanResultPage(isEmpty, showProjectName)
                }, 100L)
            }
        }

        /**
         * Flips tracking on the connected handle, sets its trace mode and sends the enable or
         * disable command; the icon then shows the manager's state with a tip.
         */
        class TraceClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 切换蓝牙 trace
                val traceManager = HandStableManager.getInstance()
                val enable = !HandStableManager.getInstance().isEnabled()
                val mac = traceManager.getConnectedAddress()
                if (mac != null) {
                    val con = BleManager.getInstance()
                        .getConnection(HandStableConnection::class.java, mac) as HandStableConnection?
                    con?.apply {
                        traceEnabled = enable
                        traceMode = 3
                        con.sendCommand(if (enable) "AT+TRACE_EN=1\r\n" else "AT+TRACE_EN=0\r\n")
                    }
                }
                fragment.notifyTraceStatusChanged(
                    HandStableManager.getInstance().isEnabled(),
                    true
                )
            }
        }


        /**
         * Connected: the panel toggle is enabled, the panel slides in and event57 gets its width.
         * Disconnected: the toggle is disabled, the panel moves off screen by its width and
         * becomes invisible, and event57 gets 0.
         */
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
                val cameraLayoutParams = cameraLayout.layoutParams as RelativeLayout.LayoutParams
                if (connected) {
                    cameraLayoutParams.setMarginStart(0)
                    cameraLayout.setLayoutParams(cameraLayoutParams)
                    cameraLayout.setVisibility(View.VISIBLE)
                } else {
                    cameraLayoutParams.setMarginStart(
                        -scanPanelFragment.requireView().findViewById<View?>(R.id.layoutScanCamera)
                            .width
                    )
                    cameraLayout.setLayoutParams(cameraLayoutParams)
                    cameraLayout.setVisibility(View.INVISIBLE)
                }
            }
        }

        /**
         * Picks preview.png, else preview.jpg, from the current project. The loading view is
         * stopped and hidden either way; the image loads only when the project has content and a
         * preview file exists.
         */
        fun refreshScanScreenShot(scanPanelFragment: ScanPanelFragment) {
            var file: File?
            var file2: File?
            var file3: File?

            val filePath: String? = NewCameraMgr.getInstance().currentProjectPath
            val projectDir: String? = ScanProjectBase.getProjectDir(filePath)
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


        @JvmStatic
        fun updateScanDetectDatas(fragment: ScanPanelFragment, list: List<*>) {
            setScanDetectDatas(fragment, list)
        }

        fun onScanPanelRightClick17(fragment: ScanPanelFragment, view: View) {
            ClearPlaneClickListener(fragment).onClick(view)
        }

        fun onGuideScanViewClick(view: View) {
            GlobalViewClickHandlerB(7).onClick(view)
        }

        fun onGuideScanShown(fragment: ScanPanelFragment) {
            fragment.showGuideScan()
        }

        @JvmStatic
        fun onScanLimitReached2(fragment: ScanPanelFragment, s1: String) {
            fragment.showScanLimitTip(s1)
        }

        @JvmStatic
        fun onScanRegError(fragment: ScanPanelFragment, code: ScanRegErrorCode) {
            fragment.onScanRegError(code)
        }

        /** Pausing: the scan stops and what was scanned is saved. */
        @JvmStatic
        fun resetScanStatusHandler() {
            ScanProjectBase.stopScanning()
        }

        @JvmStatic
        fun clearBackScanPage() {
            CommonConfig.isBackScanPage = false
            LogUtil.info("CommonConfig.isBackScanPage = false")
        }

        @JvmStatic
        fun onDeviceKeyEvent(fragment: ScanPanelFragment, integer: Int) {
            fragment.onDepthGainStep(integer)
        }

        @JvmStatic
        fun onScanStatusChanged(fragment: ScanPanelFragment, scanStatus: ScanStatus) {
            fragment.registerScanStatus.onChanged(scanStatus)
        }

        @JvmStatic
        fun onScanPanelRightClick16(fragment: ScanPanelFragment, view: View) {
            ColorClickListener(fragment).onClick(view)
        }

        fun onScanPanelRightSwitchAction(fragment: ScanPanelFragment) {
            fragment.updateUndoRedoStatus()
        }

        @JvmStatic
        fun onScanFloatValueChanged(fragment: ScanPanelFragment, f1: Float) {
            fragment.onFrameRateChanged(f1)
        }

        fun onScanBooleanChanged(fragment: ScanPanelFragment, b1: Boolean) {
            onMemoryListenerChanged(fragment, b1)
        }

        @JvmStatic
        fun onScanPanelRightClick28(fragment: ScanPanelFragment, view: View) {
            fragment.onScanOrTakePicClick(view)
        }

        @JvmStatic
        fun onScanPanelLeftClick(fragment: ScanPanelFragment, view: View) {
            fragment.onRgbFuncSelectClick(view)
        }

        fun onScanPanelRightClick25(fragment: ScanPanelFragment, view: View) {
            fragment.onDeleteScanConfirm(view)
        }

        /**
         * Forwards to handleExitPickerCancel.
         */
        @JvmStatic
        fun onCameraOpened(fragment: ScanPanelFragment, v1: Void?) {
            fragment.handleExitPickerCancel(fragment, v1)
        }

        fun onScanPanelRightClick34(fragment: ScanPanelFragment, view: View) {
            fragment.onRedoClick(view)
        }

        private fun runGotoHome(gotoHome: () -> Unit) {
            gotoHome.invoke()
        }

        fun onMarkerScanUiStats(
            fragment: ScanPanelFragment,
            stats: MarkerScanUiStats
        ) {
            fragment.applyMarkerScanUiStats(stats)
        }

        /**
         * The list is cast to integers for the detector view.
         */
        private fun setScanDetectDatas(fragment: ScanPanelFragment, list: List<*>) {
            fragment.requireView().findViewById<HDepthDetectView>(R.id.scanDetecView).setDatas(list as List<Int>)
        }

        fun onTraceButtonVisible(fragment: ScanPanelFragment, visible: Boolean) {
            LogUtil.info("================" + visible)
            fragment.requireView().findViewById<ImageView>(R.id.btnTrace).visibility =
                if (visible) View.VISIBLE else View.GONE
        }

        fun onTraceStatusChanged(fragment: ScanPanelFragment, tracing: Boolean) {
            LogUtil.info("================" + tracing)
            fragment.notifyTraceStatusChanged(tracing, true)
        }

        fun onBleConnInfoChanged(
            fragment: ScanPanelFragment,
            bleConnInfo: DeviceConnInfo
        ) {
            LogUtil.info("================" + bleConnInfo.bleDeviceType)
            fragment.bleConnInfo = bleConnInfo
            val bleDeviceType = bleConnInfo.bleDeviceType
            // Branches 1 to 3 are HAND_STABLE, AXIS_TURN and BIG_TURN (their ordinals). Null and
            // UNKOWN match no branch, so nothing changes on screen, though the info is still
            // stored on the fragment.
            when (if (bleDeviceType != null) bleDeviceType.ordinal else -1) {
                1 -> {
                    // Hand stable: the disconnected tip appears only when the trace button was
                    // showing and the device is now gone.
                    val btnTrace = fragment.requireView().findViewById<ImageView>(R.id.btnTrace)
                    if (btnTrace.visibility == View.VISIBLE && bleConnInfo.bleDevice == null) {
                        fragment.showTip(ContextUtils.getString(R.string.Handheldscannerdisconnected))
                    }
                    btnTrace.visibility = if (bleConnInfo.bleDevice == null) View.GONE else View.VISIBLE
                    if (bleConnInfo.bleDevice != null) {
                        fragment.requireView().findViewById<ImageView>(R.id.ivBleCtrlIcon).visibility = View.GONE
                    }
                }

                // Axis turntable: a disconnect dismisses and drops its dialog and shows a tip.
                2 -> {
                    fragment.requireView().findViewById<ImageView>(R.id.ivBleCtrlIcon).visibility =
                        if (bleConnInfo.bleDevice == null) View.GONE else View.VISIBLE
                    if (bleConnInfo.bleDevice != null) {
                        fragment.requireView().findViewById<ImageView>(R.id.btnTrace).visibility = View.GONE
                    }
                    if (bleConnInfo.bleDevice == null) {
                        fragment.nordeVikControlDialog?.dismiss()
                        fragment.nordeVikControlDialog = null
                    }
                    if (bleConnInfo.bleDevice == null) {
                        fragment.showTip(ContextUtils.getString(R.string.TipDisconnectTip))
                    }
                }

                // Big turntable: same handling with its own dialog and tip.
                3 -> {
                    fragment.requireView().findViewById<ImageView>(R.id.ivBleCtrlIcon).visibility =
                        if (bleConnInfo.bleDevice == null) View.GONE else View.VISIBLE
                    if (bleConnInfo.bleDevice != null) {
                        fragment.requireView().findViewById<ImageView>(R.id.btnTrace).visibility = View.GONE
                    }
                    if (bleConnInfo.bleDevice == null) {
                        fragment.bigTurnControlDialog?.dismiss()
                        fragment.bigTurnControlDialog = null
                    }
                    if (bleConnInfo.bleDevice == null) {
                        fragment.showTip(ContextUtils.getString(R.string.TipDisconnectTipBig))
                    }
                }
            }
        }

        private fun onMemoryListenerChanged(fragment: ScanPanelFragment, listen: Boolean) {
            // Memory readings reach the fragment only while the flag is on.
            if (listen) MemoryMonitor.registerListener(fragment) else MemoryMonitor.unregisterListener(fragment)
        }

        /**
         * Shifts the detector to 32 dp plus the offset and the toast area to the offset; with 200
         * px the detector sits 32 dp plus 200 px in.
         */
        fun onScanPageChanged(fragment: ScanPanelFragment, offset: Int) {
            val detectView = fragment.requireView().findViewById<HDepthDetectView>(R.id.scanDetecView)
            if (detectView != null) {
                val marginLayoutParams = detectView.layoutParams as FrameLayout.LayoutParams
                marginLayoutParams.marginStart =
                    DisplayUtils.dpToPx(fragment.requireContext(), 32.0f) + offset
                detectView.layoutParams = marginLayoutParams
            }
            val toastLayout = fragment.requireView().findViewById<FrameLayout>(R.id.layoutToast)
            val marginLayoutParams2 = toastLayout.layoutParams as FrameLayout.LayoutParams
            marginLayoutParams2.marginStart = offset
            fragment.requireView().findViewById<FrameLayout>(R.id.layoutToast).layoutParams =
                marginLayoutParams2
        }

        // Restores full opacity once the model library image has a drawable.
        @JvmStatic
        fun showModelLibImageInner(fragment: ScanPanelFragment) {
            fragment.run {
                if (requireView().findViewById<RoundImageView>(R.id.ivModelLib)!=null) {
                    if(requireView().findViewById<RoundImageView>(R.id.ivModelLib).drawable != null){
                        requireView().findViewById<RoundImageView>(R.id.ivModelLib).setAlpha(1f);
                    }
                }
            }
        }

        @JvmStatic
        fun onStartScanClick(view: View) {
        }

        @JvmStatic
        fun onTakeOnePicScanClick(view: View) {
        }

        /**
         * The reply is divided by 100: 250 stores 2.5 under the manager's serial number and syncs
         * it as the current limit.
         */
        @JvmStatic
        fun sendScanLimitSessionUsed() {
            BleMessageSender.send(BleMessageHead.CMD_SCAN_LIMIT_SESSION_USED) { deviceNumber ->
                ExitPickerStore.scanLimitChunkTimeUsed[NewCameraMgr.getInstance().serialNumber] = deviceNumber / 100.0
                CommonConfig.syncScanLimitCurrent(
                    deviceNumber / 100.0
                )
            }
        }

    }
}
