package com.garvevo.revoscan.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.common.LogUtil
import app.common.SettingsStore
import app.core.ScanResumeChecker
import dispatch.CoroutineDispatchers
import app.display.ContextUtils
import app.display.FileUtils2
import app.display.MemoryMonitor
import flow.GlobalMarkerFlow
import app.scanpanel.jobs.OpenCameraContinueScanCoroutine
import app.scanpanel.jobs.RestartCameraPreviewJob
import launcher.CoroutineLauncher
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.DepthExposureBean
import com.garvevo.revoscan.bean.DepthRangeBean
import com.garvevo.revoscan.bean.LineScanAutoExposureUiBean
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ProjectScanEvent
import com.garvevo.revoscan.bean.RgbExposureBean
import com.garvevo.revoscan.bean.RgbWhiteBalanceBean
import com.garvevo.revoscan.bean.ScanReopenMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.vm.ScanPanelViewModule
import ipc.ExitPickerStore
import json.JsonParser
import java.lang.ref.WeakReference

class ScanPanelFragment :  BaseVmFragment<ScanPanelViewModule> (), MemoryMonitor.MemoryListener {

    internal var isContinueScan: Boolean = false
    private val DEPTH_ZOOM_2X: Int
    private var depthZoom: Int = 0
    private var pendingResetDigitalZoom: Boolean = false
private var projectName: String? = null
    private fun finishScanAndSave(fragment: ScanPanelFragment) {
        // state32 is posted true before the camera is stopped and destroyed, and false only after
        // destroy() returns. Anything watching it sees the whole teardown as one busy span.
        SharedEventHub.state32.postValue(true)
        NewCameraMgr.getInstance().stopScanning()

        // Only in scan mode 1 does the manager get a 100 ms pause after stopScanning and then
        // doubleIRFrameComplete(false), both before destroy().
        if (NewCameraMgr.getInstance().scanMode == 1) {
            Thread.sleep(100)
            LogUtil.info("=====btnFinish===================doubleIRFrameComplete")
            NewCameraMgr.getInstance().doubleIRFrameComplete(false)
        }

        NewCameraMgr.getInstance().destroy()

        SharedEventHub.state32.postValue(false)

        val projectName = NewCameraMgr.getInstance().currentProjectName ?: ""

        // The flow project is saved only when the manager state is not "1" and the stored scan
        // mode is not GlobalMarker. Otherwise the flow session is left unfinished here.
        if (NewCameraMgr.getInstance().state != "1" &&
            SettingsStore.getScanMode() != ScanMode.GlobalMarker.ordinal
        ) {
            val scanActivity = fragment.activity as? ScanActivity
            scanActivity?.flowSession?.finish()

            val projectPath = NewCameraMgr.getInstance().getProjectDir(projectName)
            GlobalMarkerFlow.saveFlowProject(projectPath)
            LogUtil.info("[GMFLOW] normal save end flow project=$projectName")
        }

        fragment.clearContinueScanSession("saveToProcess")

        // The label task gets the name read after destroy(), or "" when it was null. It runs 100
        // ms later on the main handler, only while an App instance exists.
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                ScanPanelLabelTask(0, fragment, projectName),
                100
            )
        }
    }

    private fun registerStartScanEventListener() {
        SharedEventHub.event70
            .observe(this, ScanPanelChangeDispatcher(this, 1))
        SharedEventHub.event65
            .observe(this, ScanPanelObserverRouter(this, 0))
        SharedEventHub.event64
            .observe(this, ScanPanelStatusObserverRouter(this, 0))
        SharedEventHub.event63
            .observe(this, ScanPanelObserverThirdRouter(this, 0))
        SharedEventHub.event97.observe(
            this, ScanPanelObserverFourthRouter(
                this, 0
            )
        )
        SharedEventHub.event98.observe(
            this, ScanPanelObserverFifthRouter(
                this, 0
            )
        )

        SharedEventHub.event99
            .observe(this, ScanPanelChangeDispatcher(this, 2))
        SharedEventHub.event66.observe(
            this, ScanPanelObserverRouter(
                this, 1
            )
        )
        SharedEventHub.event94.observe(
            this, ScanPanelStatusObserverRouter(
                this, 1
            )
        )
        SharedEventHub.event95.observe(
            this, ScanPanelObserverThirdRouter(
                this, 1
            )
        )
    }

    private fun dispatchStartScanEvent73(fragment: ScanPanelFragment, event: ProjectScanEvent?) {
        // With no connected camera, this returns before isBackScanPage is set and before
        // BeforeScan is posted.
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedCameraId)) {
            return
        }

        CommonConfig.isBackScanPage = true
        LogUtil.info("CommonConfig.isBackScanPage = true")

        // An empty project name means a fresh open and always clears isContinueScan. State "1"
        // opens for the global marker, and any other state first force-restores the marker pack
        // from settings.
        if (TextUtils.isEmpty(event!!.projectName)) {
            fragment.isContinueScan = false
            if (NewCameraMgr.getInstance().state == "1") {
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
                // Without scan info the frame count passed to the resume check is 0.
                val currentScannedFrames = scanInfoData?.vfCount ?: 0
                val canResume = ScanResumeChecker.canResumeScan(
                    fragment.requireContext(),
                    NewCameraMgr.getInstance().getProjectDir(projectName),
                    enforceMarkerLimitOnly,
                    currentScannedFrames,
                    NewCameraMgr.getInstance().getMemoryBasedLimit()
                )
                if (!canResume) {
                    DialogUtil.showTipDialog(
                        fragment.requireContext(),
                        ContextUtils.getString(R.string.ScanLimitCannotResume)
                    )
                    // This return skips the reopen, the BeforeScan post and the parallel-line
                    // event64 post, so the panel keeps its previous status.
                    return
                }
            }
            // The marker path is prepared before the reopen coroutine is launched on the view
            // model scope, so the coroutine starts with it already set.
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
                OpenCameraContinueScanCoroutine(reopenMode, reopenProjectName)
            )
        }

        SharedEventHub.state27.postValue(ScanStatus.BeforeScan)
        val surfaceType: Int = SettingsStore.getSurfaceType()
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            SharedEventHub.event64.postValue(null)
        }
    }

    private fun applyLineScanAutoExposure(fragment: ScanPanelFragment, event: LineScanAutoExposureUiBean?) {
        if (!CommonConfig.isDepthAutoExposure) {
            return
        }

        val surfaceType: Int = SettingsStore.getSurfaceType()
        if (surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal) {
            return
        }

        val seekbarDepth = fragment.requireView().findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
        // event!! throws on a null event. The guards above run first, so a null event while depth
        // auto exposure is off or the surface is not parallel-line is ignored.
        val progressValue = event!!.gainIndex
        seekbarDepth.setProgressValue(progressValue, false)

        val seekbarLevel = fragment.requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance)
        // The laser level is applied only while its seek bar is shown. A hidden bar keeps its old
        // value.
        if (seekbarLevel.visibility == View.VISIBLE) {
            val seekbarLevel2 = fragment.requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance)
            seekbarLevel2.setProgressValue(event.laserLevel, false)
        }
    }

    private fun applyScanSettingUpdate(
        fragment: ScanPanelFragment,
        event: Void?
    ) {
        LogUtil.info("==================applyScanSetting")

        fragment.clearContinueScanSession("scanSettingUpdate")
        // curDepthExposure is reset to a default bean here and then set to null further down. Code
        // that runs in between sees the default.
        CommonConfig.curDepthExposure = DepthExposureBean(1, false)

        fragment.showGroupName()

        val str = SharedEventHub.state30.value
        (fragment.requireView().findViewById<TextView>(R.id.tvDeviceModel)).text =
            CoroutineLauncher.getDeviceDisplayName(str)
        if (CoroutineLauncher.isPhotoModel(CoroutineLauncher.getModelCode(str))) {
            fragment.syncPhotoEntryVisibility()
        }
        // A 2x depth zoom is not reset here. The flag only marks it for a later reset.
        if (fragment.depthZoom == fragment.DEPTH_ZOOM_2X) {
            fragment.pendingResetDigitalZoom = true
        }

        // The scan setting update always leaves depth auto exposure off and RGB auto exposure and
        // auto white balance on, whatever they were before.
        CommonConfig.isDepthAutoExposure = false
        CommonConfig.isRgbAutoExposure = true
        CommonConfig.isRgbAutoWhiteBalance = true

        CommonConfig.curDepthExposure = null

        fragment.rgbCameraSettingHandle.syncWhiteBalanceState()
        fragment.resetSomeSettingConfig(false)
        SharedEventHub.state27.postValue(ScanStatus.BeforeScan)

        fragment.updateScanDetecViewParam()

        // Only a parallel-line surface with the 2-to-1 volume flag set takes the restart that
        // refreshes the volume. Every other case restarts the preview and keeps the current
        // project state.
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
            // Busy is posted before the restart job is launched, so the UI is already busy while
            // the job starts.
            SharedEventHub.state32.postValue(true)
            CoroutineLauncher.launch(mViewModule.viewModelScope, RestartCameraPreviewJob(mViewModule))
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

        // Both picker flags are cleared before the activity check, so they are reset even when the
        // host is not a ScanActivity.
        CommonConfig.globalMarkerPickerFromWorkflowExit = false
        CommonConfig.globalMarkerPickerCommitOnConfirm = false

        val scanActivity = fragment.activity as? ScanActivity ?: return
        val stashPath = scanActivity.exitPickerHostContext
        scanActivity.exitPickerHostContext = null

        // The store's host context takes priority, and the copy stashed on the activity is used
        // only when the store holds none. The activity copy is cleared in either case.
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
        SharedEventHub.event63.postValue(null)
        SharedEventHub.state62.postValue(null)

        LogUtil.info("[GMFLOW] exit picker cancel→restore lastNormalStream + restart via scanSettingUpdate + show settings page")
    }

    private fun handleScanSettingTabChanged(
        fragment: ScanPanelFragment,
        event: Boolean?
    ) {
        // The tab type is stored before the connection check, so it is kept even with no camera
        // connected.
        CommonConfig.scanSettingTabType = if (event!!) 1 else 0
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedCameraId)) {
            return
        }

        SharedEventHub.state32.postValue(true)

        fragment.showGroupName()

        val deviceName: String? = SharedEventHub.state30.value
        (fragment.requireView().findViewById
        <TextView>(R.id.tvDeviceModel)).text = CoroutineLauncher.getDeviceDisplayName(deviceName)

        if (CoroutineLauncher.isDepthZoomSupported(SharedEventHub.state30.value)) {
            val state = NewCameraMgr.getInstance().state
            val ivDepthZoomSwitch = fragment.requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch)
            // The depth zoom switch is shown only in manager state "2" on models that support
            // depth zoom.
            ivDepthZoomSwitch.visibility = if (state == "2") View.VISIBLE else View.GONE
        }

        if (fragment.depthZoom == fragment.DEPTH_ZOOM_2X) {
            fragment.pendingResetDigitalZoom = true
        }

        // The global marker action applies only when the new tab flag is true, the scan page is in
        // the create flow, and the flow session's host context asks for global marker creation.
        val actGlobalMarker = event && fragment.isGlobalMarkerCreateFlowOnScanPage() &&
            (fragment.activity as? ScanActivity)?.flowSession?.hostContext?.globalMarkerCreate == true
        CoroutineLauncher.launch(
            CoroutineDispatchers.main,
            RegisterStartScanEventListener9Coroutine(
                actGlobalMarker,
                fragment
            )
        )
    }

    private fun handleFramePointScanRequest(
        fragment: ScanPanelFragment,
        event: Boolean?
    ) {
        LogUtil.info("=============liveData_CreateOrUseFramePointScan")
        CommonConfig.scanSettingTabType = if (event!!) 1 else 0
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedCameraId)) {
            return
        }

        CommonConfig.isBackScanPage = true

        // This delayed runnable fires 1500 ms later. The listener coroutine is launched right
        // away, so it starts first.
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                StaticRunnableRouter(2), 1500
            )
        }
        LogUtil.info("CommonConfig.isBackScanPage = true")

        CoroutineLauncher.launch(
            CoroutineDispatchers.main,
            RegisterStartScanEventListener10Coroutine(fragment)
        )
    }

    private fun resetSomeSettingConfig(isDelayTask: Boolean) {
        // Every current setting falls back to a zero or default bean marked false, and
        // needResetScanConfig asks for the scan config to be applied again.
        CommonConfig.needResetScanConfig = true
        CommonConfig.curDepthRangeInfo = DepthRangeBean(0, 0, false)
        CommonConfig.curDepthExposure = DepthExposureBean(1, false)
        CommonConfig.curRgbExposure = RgbExposureBean(0, false)
        CommonConfig.curRgbWhiteBalance = RgbWhiteBalanceBean(0f, false)

        // The follow-up task is posted 500 ms later, only when asked for and while an App instance
        // exists.
        if (isDelayTask) {
            if (App.currentInstance != null) {
                BaseApplication.instance.mainHandler?.postDelayed(ScanPanelRunnableRouter(this, 3), 500)
            }
        }
    }

    private fun restoreGlobalMarkerPackFromSpIfNeeded(force: Boolean) {
        LogUtil.info("[GMFS] restoreGlobalMarkerPackFromSpIfNeeded enter explicit=" + force
                + " SP.scanMode=" + SettingsStore.getScanMode()
                + " mgr.scanMode=" + NewCameraMgr.getInstance().scanMode
                + " SP.frameSubProjectPath=" + SettingsStore.getFrameSubProjectPath()
                + " mgr.state=" + NewCameraMgr.getInstance().state + " mgr.path=" + NewCameraMgr.getInstance().projectPath)

        // A restore needs GlobalMarker in both the stored settings and the manager. A
        // parallel-line surface is skipped unless force is set.
        if (SettingsStore.getScanMode() != ScanMode.GlobalMarker.ordinal) {
            return
        }

        if (NewCameraMgr.getInstance().scanMode != ScanMode.GlobalMarker.ordinal) {
            return
        }

        if (SettingsStore.getSurfaceType() == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal && !force) {
            return
        }

        var deviceModel = SharedEventHub.state30.value
        if (deviceModel == null) {
            deviceModel = NewCameraMgr.getInstance().fallbackSerial
        }

        // An empty device model counts as isHd, so a missing serial still takes the restore path.
        val isHd = TextUtils.isEmpty(deviceModel)
                || CoroutineLauncher.isPhotoModel(CoroutineLauncher.getModelCode(deviceModel))
        if (!isHd) {
            // On a non-isHd device, any stored pack path is discarded. Its project path is cleared
            // and state "2" falls back to "".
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
            // If the stored JSON yields no bean, the project path is cleared and the state is left
            // as it was.
            NewCameraMgr.getInstance().projectPath = null
            return
        }

        val exists = FileUtils2.fileExists(NewCameraMgr.getInstance().getProjectMkfPath(projectInfoBean.projectName))
        // State becomes "2" only when the project's mkf file exists. A missing file clears the
        // path without touching the state.
        if (exists) {
            NewCameraMgr.getInstance().projectPath =
                NewCameraMgr.getInstance().getProjectDir(projectInfoBean.projectName)
            NewCameraMgr.getInstance().state = "2"
        } else {
            NewCameraMgr.getInstance().projectPath = null
        }
    }
}
