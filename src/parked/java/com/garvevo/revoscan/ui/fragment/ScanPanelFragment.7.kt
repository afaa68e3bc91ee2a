package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.scan.process.CameraStartScanRunnable
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.bean.DeviceConnInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.RoundImageView
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.view.WhiteBalanceSeekBar
import com.garvevo.revoscan.vm.ScanPanelViewModule
import launcher.CoroutineLauncher
import dispatch.CoroutineDispatchers
import app.scan.util.ScanHelper
import ipc.ExitPickerStore
import app.livedata.SharedEventHub
import app.common.LogUtil
import app.display.MemoryMonitor
import viewext.enable

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {
    /**
     * Values used here are 0 for idle with the settings icon, 1 while scanning with the cancel
     * icon, and 2 after finishing with the create icon.
     */
    var btnScanMiddle1Type = 0
    var clearPlane: Boolean = false

    /** PackScan 扫描界面显示的帧率。 */
    private var globalPackScanDisplayFps: Float = 0f
    var isContinueScan: Boolean = false

    /**
     * This is set outside this observer and consumed by the next FinishScan.
     */
    private var isFinishScan: Boolean = false // 标记扫描完成
    /**
     * This is cleared at the end of each FinishScan.
     */
    var scanCancelled: Boolean = false // 标记扫描取消
    private var isConnected = false
    private var isCamOnePic = false
    private var isWhiteBalanceEnable = false
    private var isScaningInScanMode = false
    private var bleConnInfo: DeviceConnInfo? = null

    // 当前扫描状态
    private var scanStatus: ScanStatus? = null

    /**
     * The parameter shadows the scanStatus field. Every requireView() call here throws
     * IllegalStateException if a status arrives while the fragment has no view, so the observer
     * must only be active while the view exists.
     */
    private val registerScanStatus: Observer<ScanStatus> = Observer { scanStatus ->
        when (scanStatus) {
            ScanStatus.ResumeScan -> {
                // Axis turning is passed true on start and resume and false on pause and finish.
                // Other statuses reset its handle index.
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
                beginScanLimitSessionIfNeeded()
                val mgr = NewCameraMgr.getInstance()
                // 开始扫描前清除遗留标志
                if (mgr.staleStartScanFlag) {
                    mgr.staleStartScanFlag = false
                }
                LogUtil.info("startScan 1111111111111")
                Thread(CameraStartScanRunnable(mgr)).start()
                // The memory monitor is started only alongside a scan thread. It is stopped on
                // Pausing and FinishScan.
                startScanLimitMemoryMonitor()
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
                refreshMarkerScanStatsVisibility(scanStatus)
                syncTopLeftAccumFrameNumVisibility(ScanStatus.ResumeScan)
                // The screen is kept on only during StartScan and ResumeScan. Pausing and
                // FinishScan release it.
                setKeepScreenOn(true)
            }

            ScanStatus.Pausing -> {
                stopScanLimitMemoryMonitor()
                // 暂停后台扫描模式
                NordeVikControlDialog.handleNordeVikExcuteFromSync(this, bleConnInfo, false)
                isScaningInScanMode = false
                requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                    .setImageResource(R.drawable.ic_scan_btn_resume)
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
                // The pause action runs only while the scan limit is not locked.
                if (!ExitPickerStore.limitLocked) Thread(StaticRunnableRouter(1)).start()
                setKeepScreenOn(false)
                syncTopLeftAccumFrameNumVisibility(ScanStatus.Pausing)
            }

            ScanStatus.FinishScan -> {
                stopScanLimitMemoryMonitor()
                NordeVikControlDialog.handleNordeVikExcuteFromSync(this, bleConnInfo, false)
                // On cancel, the middle, model-library and undo/redo buttons are left as they are.
                if (!scanCancelled) {
                    // 非取消场景，恢复正常状态
                    btnScanMiddle1Type = 2
                    isScaningInScanMode = false
                    requireView().findViewById<ImageView>(R.id.btnScanMiddle1)
                        .setImageResource(R.drawable.ic_scan_btn_create)
                    requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                        .setImageResource(R.drawable.ic_scan_btn_resume)
                    // btnScanMiddle2 is enabled only when connectInfo is non-null and reports
                    // connected. A missing value counts as disconnected.
                    if (SharedEventHub.connectInfo.value != null) {
                        if (SharedEventHub.connectInfo.value!!.isConnected()) {
                            requireView().findViewById<ImageView>(R.id.btnScanMiddle2).enable()
                        } else {
                            requireView().findViewById<ImageView>(R.id.btnScanMiddle2).isEnabled = false
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.btnScanMiddle2).isEnabled = false
                    }
                    requireView().findViewById<RoundImageView>(R.id.ivModelLib).enable()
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
                // isFinishScan is consumed once and cleared before any side effects, so a repeated
                // FinishScan takes the else path.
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
                    // modeFlag is compared as a string. Only "1" posts finishScanEvent and
                    // navigates. Navigation is launched on the main dispatcher because the
                    // caller's thread isn't assumed.
                    if (modeFlag == "1") {
                        SharedEventHub.finishScanEvent.postValue(true)
                        CoroutineLauncher.launch(CoroutineDispatchers.main) {
                            NavigationNavigator.open(ScanMvvmActivity.FLOW)
                        }
                    } else {
                        Thread(ScanRunnableRouter(this, 1)).start()
                    }
                } else {
                    // This compares the status that was current before FinishScan arrived.
                    // ScanPrepareRunnable runs only when finishing straight out of BeforeScan,
                    // StartScan or ResumeScan.
                    if (this.scanStatus == ScanStatus.StartScan || this.scanStatus == ScanStatus.ResumeScan || this.scanStatus == ScanStatus.BeforeScan) {
                        Thread(ScanPrepareRunnable(1)).start()
                    }
                    // 扫描未取消且处于限时模式时，记录本次使用时长
                    if ((this.scanStatus == ScanStatus.StartScan || this.scanStatus == ScanStatus.ResumeScan || this.scanStatus == ScanStatus.Pausing) && NewCameraMgr.getInstance().scanLimitMode == 1 && !scanCancelled) {
                        // The BLE request runs on a new thread and the callback writes shared
                        // state from there. It is sent only for a limit-mode session that was not
                        // cancelled.
                        Thread({
                            BleMessageSender.send(BleMessageHead.CMD_SCAN_LIMIT_SESSION_USED) { deviceNumber ->
                                ExitPickerStore.scanLimitChunkTimeUsed[NewCameraMgr.getInstance().serialNumber] = deviceNumber / 100.0
                                CommonConfig.syncScanLimitCurrent(
                                    deviceNumber / 100.0
                                )
                            }
                        }).start()
                    }
                    SharedEventHub.scanEndEvent.postValue(null)
                }
                // This is reset after every FinishScan, whichever path ran, so a cancel affects
                // only the FinishScan that follows it.
                scanCancelled = false
            }

            ScanStatus.StartScan -> {
                NordeVikControlDialog.handleNordeVikExcuteFromSync(this, bleConnInfo, true)
                // The displayed PackScan frame rate restarts from zero for every new scan.
                globalPackScanDisplayFps = 0f
                requireView().findViewById<LinearLayout>(R.id.layoutFrameInfo).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.btnUndo).setEnabled(false)
                requireView().findViewById<ImageView>(R.id.btnRedo).setEnabled(false)
                btnScanMiddle1Type = 1
                requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.btnFinish).setEnabled(true)
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled = true
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1)
                    .setImageResource(R.drawable.ic_scan_btn_cancel)
                // The single-photo path sets no continuous-scan state and starts no limit session,
                // scan thread or memory monitor. Pausing and FinishScan still call
                // stopScanLimitMemoryMonitor.
                if (isCamOnePic) {
                    // 单张拍照模式：仅拍一次，不设置连续扫描状态，但扫描期间隐藏FPS布局
                    requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility =
                        View.INVISIBLE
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
                    // VISIBLE with alpha 0 keeps the layout's space while drawing nothing.
                    requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).setAlpha(0f)
                    beginScanLimitSessionIfNeeded()
                    val mgr = NewCameraMgr.getInstance()
                    // 开始扫描前清除遗留标志
                    if (mgr.staleStartScanFlag) {
                        mgr.staleStartScanFlag = false
                    }
                    LogUtil.info("startScan 1111111111111")
                    Thread(CameraStartScanRunnable(mgr)).start()
                    startScanLimitMemoryMonitor()
                }
                // This block runs after both branches above, so for non-ModeOne it sets the final
                // layoutFrameRate visibility. That includes single-photo mode, where the INVISIBLE
                // set earlier can be replaced by VISIBLE.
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
                syncPop2RgbAutoExposureSwitchVisibility()
                requireView().findViewById<SwitchView>(R.id.switchViewWhiteBalance).visibility =
                    View.VISIBLE
                getRgbCameraSettingHandle().updateCameraExposure()
                getRgbCameraSettingHandle().updateRgbCameraSetting(isWhiteBalanceEnable)
                setKeepScreenOn(true)
            }

            else -> {
                NordeVikControlDialog.resetNordeVikHandleIndex()
                // 默认状态：显示设置按钮
                btnScanMiddle1Type = 0
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1)
                    .setImageResource(R.drawable.ic_scan_btn_setting)
                // Settings stay usable unless a continued scan already has data in the project.
                requireView().findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled =
                    !isContinueScan || isCurrentScanProjectEmptyForSettings()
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
                // The exposure SeekBar is enabled only when auto exposure is off and the device is
                // not a Pop2 project. Otherwise its enabled state is left unchanged here.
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
                // The cast throws if the cached view is missing or is not a TextView.
                val textView = seekbar.getCachedView(R.id.tv_progress_touched) as TextView
                textView.visibility = View.VISIBLE
            }
        }
        // The field is updated only after the branch has run. Inside the branches, this.scanStatus
        // is still the previous status, while the lambda parameter is the new one. The FinishScan
        // checks depend on seeing the old value, so this assignment must stay at the end.
        this.scanStatus = scanStatus
        // This runs again with the stored status so the top-left counter matches it for every
        // status, including the else branch.
        syncTopLeftAccumFrameNumVisibility(scanStatus)
        if (isLegacyGlobalMarkerCreateUi()) {
            syncLegacyGlobalMarkerFramePointVisibility(scanStatus)
        }
        refreshUndoRedoLayoutVisibility()
        applyGlobalMarkerCreateFlowChrome()
    }
}
