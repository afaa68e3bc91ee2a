package com.garvevo.revoscan.ui.fragment

import android.graphics.Point
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.TipBubbleRunnable
import app.common.LogUtil
import app.common.SettingsStore
import app.display.ContextUtils
import app.display.MemoryMonitor
import app.livedata.SharedEventHub
import app.ble.gatt.HandStableConnection
import ble.manager.BleManager
import bluetooth.BleTraceManager
import device.CoroutineLauncher
import ipc.ExitPickerStore
import flow.FlowContext
import flow.GlobalMarkerFlow
import throttle.ClickThrottle
import camera.OnePicScanRunnable
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.bean.DeviceConnInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.LandAgentActivity
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog
import com.garvevo.revoscan.ui.dialog.ConfirmDialog
import com.garvevo.revoscan.vm.ScanPanelViewModule

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {
    // 是否点击了完成扫描按钮
    private var isFinishScan = false
    internal var isContinueScan = false
    internal var clearPlane = false
    /**
     * Values 0, 1 and 2 are interpreted by ScanMiddleClickListener.
     */
    internal var btnScanMiddle1Type = 0
    internal var isScanTimeCounting = false

    private var scanStatus = ScanStatus.BeforeScan

    private var bleConnInfo: DeviceConnInfo? = null

    private fun isCurrentScanProjectEmptyForSettings(): Boolean {
        // A null lastError counts as an empty project.
        return NewCameraMgr.getInstance().lastError?.let {
            NewCameraMgr.getInstance().isEmptyProject(it)
        } ?: true
    }

    private fun isGlobalMarkerCreateScan(): Boolean {
        // Requires previous project state "1"; then either single-side marker mode or GlobalMarker
        // scan mode qualifies.
        if ("1" != NewCameraMgr.getInstance().previousProject) {
            return false
        }
        if (NewCameraMgr.getInstance().isGlobalMarkerSingleSide) {
            return true
        }
        return SettingsStore.scanMode == com.garvevo.revoscan.comm.ScanMode.GlobalMarker.ordinal
    }

    private fun isGlobalMarkerPackPointCloudScan(): Boolean {
        val isGlobalMarkerScanMode =
            SettingsStore.scanMode == com.garvevo.revoscan.comm.ScanMode.GlobalMarker.ordinal
        val isGlobalMarkerPointCount =
            NewCameraMgr.getInstance().pointCount == com.garvevo.revoscan.comm.ScanMode.GlobalMarker.ordinal
        // Either the scan mode or pointCount matching GlobalMarker is enough. A state of "1",
        // however, excludes it, while null does not.
        if (!isGlobalMarkerScanMode && !isGlobalMarkerPointCount) {
            return false
        }
        return "1" != NewCameraMgr.getInstance().previousProject
    }

    private fun innerTakeOnePicScan(isSetting: Boolean) {
        LogUtil.info("=========innerTakeOnePicScan===========")
        // Only the first call switches the middle button to cancel and locks the scan/photo
        // choice. Later calls while in state 1 just take another picture.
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
        // The picture is taken on a new thread, so this method returns before the capture ends.
        Thread(OnePicScanRunnable(mgr, isSetting)).start()

        if (App.currentInstance != null) {
            // Follow-up task 2 runs 1000 ms later, and only while App.currentInstance is set.
            BaseApplication.instance.mainHandler?.postDelayed(ScanPanelDelayedTask(this, 2), 1000L)
        }

    }

    private fun isHdGlobalMarkerStatsDevice(): Boolean {
        // The linked set drops duplicate identifiers and keeps checking order: project name,
        // connected serial, stored camera id.
        val candidates = linkedSetOf<String>()
        NewCameraMgr.getInstance().projectName?.let { candidates.add(it) }
        SharedEventHub.connectedDeviceSn.value?.let { candidates.add(it) }
        SettingsStore.connectedCameraId?.let { candidates.add(it) }
        // Empty identifiers are skipped. A match on either the raw serial or the normalized model
        // is enough.
        return candidates.any {
            it.isNotEmpty() && (CoroutineLauncher.isHdSerial(it) ||
                    CoroutineLauncher.isHdModel(CoroutineLauncher.normalizeSerial(it)))
        }
    }

    companion object {
        class QuickActionClickListener : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)
                SharedEventHub.quickActionEvent.postValue(null)
            }

        }


        class SettingsClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)
                // A running photo timer is stopped before leaving, so it cannot fire on another
                // page.
                if (fragment.isScanTimeCounting) {
                    fragment.isScanTimeCounting = false
                    fragment.cancelPhotoTimer()
                }
                NordeVikControlDialog.handleNordeVikExcutePauseTemplate(
                    fragment, fragment.bleConnInfo
                )
                // Inside the global marker create flow, the settings page is not opened here. The
                // confirm dialog's handler takes over and this method returns.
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


        class ClearPlanePromptClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                val prompt = fragment.view!!.findViewById<ImageView>(R.id.btnClearPlanePrompt)
                val title = ContextUtils.getString(R.string.HideSurfaces)
                val content = ContextUtils.getString(R.string.EnableBaseRemoval)
                Point(0, 0)
                // The bubble is posted 100 ms later, and only when the prompt view exists and the
                // text is non-empty.
                if (prompt != null && !TextUtils.isEmpty(content)) {
                    BaseApplication.instance.mainHandler.postDelayed(
                        TipBubbleRunnable(prompt, title, content),
                        100L
                    )
                }
            }
        }


        class ColorClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)

                // Colour can be toggled only when scanTime is 1. Otherwise the click does nothing.
                val isOpenColor = NewCameraMgr.getInstance().scanTime != 1
                if (isOpenColor) {
                    return
                }
                NewCameraMgr.getInstance().autoSave = !NewCameraMgr.getInstance().autoSave
                // The render colour flag and the icon follow the toggled autoSave value.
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


        class ClearPlaneClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 防止连续点击
                ClickThrottle.throttle(v, 1000)
                // The flag is flipped before the SDK call, so the SDK receives the new state. The
                // tip is shown only when enabling.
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
                // btnScanMiddle1Type selects the action: 0 starts a scan, 1 asks to cancel, 2
                // starts a new scan.
                when (fragment.btnScanMiddle1Type) {
                    0 -> {
                        // Only the start action checks whether the button is enabled; cancel and
                        // rescan run regardless.
                        if (!fragment.view!!.findViewById<ImageView>(R.id.btnScanMiddle1).isEnabled) {
                            return
                        }
                        val activity = fragment.activity as? ScanActivity
                        if (activity != null) {
                            val mgr = NewCameraMgr.getInstance()
                            // A snapshot is taken only when the previous project state is not "1",
                            // and either no flow session is open or the state is "2". Otherwise
                            // scanning starts without touching ExitPickerStore.
                            if ("1" != mgr.previousProject &&
                                (activity.flowSession == null || "2" == mgr.previousProject)
                            ) {
                                LogUtil.info(
                                    "[GMFS] snapshot DECISION entry mgr.state=${mgr.previousProject}" +
                                            " mgr.path=${mgr.currentProject}" +
                                            " SP.scanMode=${SettingsStore.scanMode}" +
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
                                    // The snapshot always records isGlobalMarkerSingleSide as
                                    // false, and hasColor as 1 or 0.
                                    ExitPickerStore.lastNormalStreamParams = FlowContext(
                                        surfaceType    = SettingsStore.surfaceType,
                                        accuracyMode   = SettingsStore.accuracyMode,
                                        scanObject     = SettingsStore.scanObject,
                                        hasColor       = if (SettingsStore.hasColor) 1 else 0,
                                        markerDiameter = SettingsStore.globalMarkerInnerDiameters,
                                        connectedCameraId = SettingsStore.connectedCameraId,
                                        isGlobalMarkerSingleSide = false,
                                        scanMode       = SettingsStore.scanMode,
                                        0
                                    )
                                    // A null previous project state is stored as "", so the store
                                    // never holds null here.
                                    ExitPickerStore.storeState      = mgr.previousProject ?: ""
                                    ExitPickerStore.storePath       = mgr.currentProject
                                    ExitPickerStore.frameSubProjectPath = SettingsStore.frameSubProjectPath ?: ""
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

                    1 -> {
                        // 取消扫描
                        val builder = ConfirmDialog(
                            fragment.requireContext()
                        )
                        builder.setTitle(ContextUtils.getString(R.string.CancelScanConfirmTitle))
                        builder.setMessage("")
                        builder.setNegtiveButton(
                            ContextUtils.getString(R.string.Cancel),
                            NegativeButtonHandler(5)
                        )
                        builder.setPositiveButton(
                            ContextUtils.getString(R.string.Confirm),
                            ClickShield(fragment, 4)
                        )
                        builder.show()
                    }

                    2 -> {
                        // 重新扫描
                        LogUtil.info("=====================")
                        // The scan limit state is cleared to unlocked with zero count, value and
                        // times, so the new scan is not held by the old limit.
                        fragment.stopScanLimitMemoryMonitor()
                        ExitPickerStore.limitLocked = false
                        ExitPickerStore.limitCount = 0
                        ExitPickerStore.limitValue = 0.0
                        ExitPickerStore.limitStartTime = 0L
                        ExitPickerStore.limitEndTime = 0L
                        LogUtil.info("[SCANLIMIT] resetLimit limitLocked=NO, A0 \u6e05\u96f6")
                        val isParallelLine =
                            SettingsStore.surfaceType == com.garvevo.revoscan.comm.ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal
                        // A parallel-line surface reloads settings and marks the return to the
                        // scan page; other surfaces skip the settings reload.
                        CommonConfig.notNeedLoadSetting = !isParallelLine
                        if (isParallelLine) {
                            CommonConfig.isBackScanPage = true
                        }
                        fragment.isContinueScan = false
                        // The frame count is reset to 0 before the preview restarts.
                        SharedEventHub.scanFrameCount.postValue(0)
                        fragment.mViewModule.restartCameraPreviewAfterNewScan(isParallelLine)
                        // BeforeScan is posted after the restart call. Parallel-line scans also
                        // get a separate restart event.
                        SharedEventHub.scanStatusEvent.postValue(ScanStatus.BeforeScan)
                        if (isParallelLine) {
                            SharedEventHub.restartParallelLineScanEvent.postValue(null)
                        }
                    }
                }
            }

        }


        class FinishClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                LogUtil.info("=====btnFinish===================doubleEyeFrameScanState =" + NewCameraMgr.getInstance().previousProject)
                LogUtil.info("=====btnFinish===================scanMode =" + NewCameraMgr.getInstance().pointCount)
                // 结束扫描时关闭定时器
                if (fragment.isScanTimeCounting) {
                    fragment.isScanTimeCounting = false;
                    fragment.cancelPhotoTimer();
                }
                // The marker count check applies only when pointCount is 1 or 2. Other values go
                // straight to the status check.
                if (NewCameraMgr.getInstance().pointCount == 1 ||
                    NewCameraMgr.getInstance().pointCount == 2
                ) {
                    val markCount = if (
                        java.util.Objects.equals(
                            NewCameraMgr.getInstance().pointCount,
                            "1"
                        )
                    ) {
                        ScanManageSdkProcessor.getCompleteMarkerCount().also {
                            LogUtil.info("========getCompleteMarkerCount=============markCount:${it}   ")
                        }
                    } else {
                        ScanManageSdkProcessor.getCurMarkerCount().also {
                            LogUtil.info("=========getCurMarkerCount==============markCount:${it}  ")
                        }
                    }
                    // Two or fewer markers blocks finishing. The tip is shown and the status stays
                    // unchanged.
                    if (markCount <= 2) {
                        val tip = ContextUtils.getString(R.string.FewMarkTip)
                        fragment.showTip(tip)
                        return
                    }
                }
                // With previous project state "1", finishing is allowed only while scanning,
                // resumed or pausing. In every other state, BeforeScan is also accepted.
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
                // isFinishScan is set before EndScan is posted, so observers of the event can
                // already see it.
                fragment.isFinishScan = true
                SharedEventHub.scanStatusEvent.postValue(ScanStatus.EndScan)
            }
        }

        // 结束当前流程并进入模型库
        private fun enterModelLib(fragment: ScanPanelFragment) {
            // The session is finished first, then the project is closed in the flow and the flow
            // session ended, and only then is emptiness checked.
            NewCameraMgr.getInstance().finishScanSession()
            val showProjectName = NewCameraMgr.getInstance().lastError ?: ""
            // The flow is told about the project close only when a project name exists.
            if (showProjectName.isNotEmpty()) {
                GlobalMarkerFlow.onProjectClosed(NewCameraMgr.getInstance().getProjectPath(showProjectName))
            }
            (fragment.activity as? ScanActivity)?.flowSession?.end()
            LogUtil.info("[GMFLOW] model lib entry end flow project=$showProjectName")
            val isEmpty = NewCameraMgr.getInstance().isEmptyProject(showProjectName)
            // The model library callback runs 100 ms later, and only while App.currentInstance is
            // set. Otherwise nothing is posted.
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed({
                    runModelLibEntryCallback(isEmpty, fragment, showProjectName)
                }, 100L)
            }
        }

        class TraceClickListener(private val fragment: ScanPanelFragment) : View.OnClickListener {
            override fun onClick(v: View) {
                // 切换蓝牙 trace
                val traceManager = BleTraceManager.getInstance()
                // The target state is the opposite of the manager's current state. A command is
                // sent only when a target MAC and a matching connection exist.
                val enable = !BleTraceManager.getInstance().isTraceEnabled()
                val mac = traceManager.getTargetMac()
                if (mac != null) {
                    val con = BleManager.getInstance()
                        .getConnection(HandStableConnection::class.java, mac)
                    con?.apply {
                        traceEnabled = enable
                        traceMode = 3
                        con.sendCommand(if (enable) "AT+TRACE_EN=1\r\n" else "AT+TRACE_EN=0\r\n")
                    }
                }
                // The reported status is read again from the manager rather than taken from
                // enable.
                fragment.notifyTraceStatusChanged(
                    BleTraceManager.getInstance().isTraceEnabled(),
                    true
                )
            }
        }
    }
}
