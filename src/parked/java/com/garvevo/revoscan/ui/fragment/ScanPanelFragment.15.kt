package com.garvevo.revoscan.ui.fragment

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.common.LogUtil
import app.display.ContextUtils
import app.display.MemoryMonitor
import launcher.CoroutineLauncher
import livedata.EventHub
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.DepthExposureBean
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.bean.ScanProjectInfoBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.CameraNative
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.ProcessActivity
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.view.WhiteBalanceSeekBar
import com.garvevo.revoscan.vm.ScanPanelViewModule

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    private var showDialog: Dialog? = null
    private var isConnected: Boolean = false
    private var isContinueScan: Boolean = false
    private var scanStatus: ScanStatus? = null
    private var pbMemoryDrawableId = 0

    private fun onScanProjectInfoChanged(bean: ScanProjectInfoBean?) {
        showGroupName()
        requireView().findViewById<TextView>(R.id.tvDeviceModel).text =
            CoroutineLauncher.formatDeviceModel(EventHub.liveData_deviceModel.value)
        refreshMarkerScanStatsVisibility()
    }

    private fun onScanErrorTip(msg: String) {
        showScanErrorTip(msg)
    }

    private fun hideTipMsg(v: Void?) {
        requireView().findViewById<TextView>(R.id.tvTipMsg)?.visibility = View.GONE
    }

    private fun onTipMessage(msg: String) {
        showTip(msg)
    }

    private fun onRgbFillLightChanged(open: Boolean) {
        requireView().findViewById<SwitchView>(R.id.swRgbFillLight).setDefaultStatus(open)
    }

    private fun onDepthFillLightChanged(open: Boolean) {
        requireView().findViewById<SwitchView>(R.id.swDepthFillLight).setDefaultStatus(open)
    }

    private fun onMarkerLoaded(v: Void?) {
        showTip(ContextUtils.getString(R.string.MarkerLoadedScanning))
    }

    private fun dismissShowDialog() {
        // The field is cleared only when the dialog was showing. A dialog that is not showing
        // stays referenced.
        if (showDialog != null) {
            if (showDialog!!.isShowing) {
                showDialog!!.dismiss()
                showDialog = null
            }
        }
    }

    // No action on click.
    private fun onCameraDialogCancelClick(view: View) {}

    private fun onCameraDialogConfirmClick(view: View) {
        mViewModule.retryOpenCamera()
    }

    private fun registerDeviceConnectListener() {
        EventHub.liveData_deviceConnectStatus.observe(this) { info ->
            onDeviceConnectStatusChanged(info)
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

    private fun onFullscreenToggleKey(v: Void?) {
        // A true blockDeviceKey drops hardware key events. A null value counts as not blocked.
        if (EventHub.liveData_blockDeviceKey.value == true) {
            return
        }
        // The key only clicks the button when it is enabled, so it follows the same rule as a
        // touch.
        if (requireView().findViewById<ImageView>(R.id.btnHideShowCamera).isEnabled) {
            requireView().findViewById<ImageView>(R.id.btnHideShowCamera).performClick()
        }
        LogUtil.info("[LineScanMKey] fullscreenToggle \u2192 btnHideShowCamera")
    }

    private fun onDeviceKeyEvent(v: Void?) {
        LogUtil.info("receive deviceKeyEvent")
        if (EventHub.liveData_blockDeviceKey.value == true) {
            return
        }
        val value = EventHub.liveData_deviceConnectStatus.value
        // A missing or disconnected status ignores the key instead of starting a scan.
        if (value != null && value.isConnected()) {
            doScanOrTakePicClick(requireView().findViewById<ImageView>(R.id.btnScanMiddle2))
        }
    }

    private fun invokeDoUpAction(doUpAction: () -> Unit) {
        doUpAction()
    }

    private fun invokeDoDownAction(doDownAction: () -> Unit) {
        doDownAction()
    }

    private fun onHideShowCameraKey(v: Void?) {
        if (EventHub.liveData_blockDeviceKey.value == true) {
            return
        }
        if (requireView().findViewById<ImageView>(R.id.btnHideShowCamera).isEnabled) {
            requireView().findViewById<ImageView>(R.id.btnHideShowCamera).performClick()
        }
    }

    private fun registerScanStatusListener() {
        EventHub.liveData_scanStatus.observeEvent(this) { status ->
            onScanStatusChanged(status)
        }
    }

    private fun finishCameraScan() {
        NewCameraMgr.getInstance()
        CameraNative.finishScan()
    }

    private fun startProcessActivity(showProjectName: String) {
        val context = requireContext()
        ProcessActivity.startActivityFromScan(context, showProjectName)
    }

    private fun finishCameraScanOnEnd() {
        NewCameraMgr.getInstance()
        CameraNative.finishScan()
    }

    private fun completeDoubleIRFrame() {
        // Blocks the calling thread for 100 ms before double IR frame mode is switched off.
        Thread.sleep(100L)
        LogUtil.info("=====btnFinish===================doubleIRFrameComplete")
        NewCameraMgr.getInstance().setDoubleIRFrameEnabled(false)
    }

    private fun onLineScanSurfaceUiUpdate(v: Void?) {
        refreshPhotoViewScanAreaMode()
        syncPhotoEntryVisibility()
        updateScanDetecViewParam()
        depthCameraSettingHandle.applyDepthGainFromScanParams(true, "lineScanSurfaceUIUpdate")
        // Null carries no data. Posting it only notifies observers that the panel UI was
        // refreshed.
        EventHub.liveData_scanPanelUiUpdated.postValue(null)
    }

    private fun onExitPickerMarkerProjectSelected(project: ProjectInfoBean) {
        // Picker events are ignored unless the marker picker was opened from the workflow exit
        // path.
        if (!CommonConfig.globalMarkerPickerFromWorkflowExit) {
            return
        }
        applyExitPickerConfirmWithMarkerProject(project)
    }

    private fun onExitPickerCreateNew(radius: Int) {
        if (!CommonConfig.globalMarkerPickerFromWorkflowExit) {
            return
        }
        applyExitPickerCreateNew(radius)
    }

    private fun onScanStartEvent(v: Void?) {
        LogUtil.info("==================liveData_scanStart")
        CommonConfig.curDepthExposure = DepthExposureBean(1, false)
        showGroupName()
        requireView().findViewById<TextView>(R.id.tvDeviceModel).text =
            CoroutineLauncher.formatDeviceModel(EventHub.liveData_deviceModel.value)
        CommonConfig.isDepthAutoExposure = false
        CommonConfig.isRgbAutoExposure = true
        CommonConfig.isRgbAutoWhiteBalance = true
        CommonConfig.curDepthExposure = null
        rgbCameraSettingHandle.syncWhiteBalanceState()
        isContinueScan = false
        // Exposure and white balance flags are reset before the settings reset and before
        // BeforeScan is posted, so both see the new defaults.
        resetSomeSettingConfig(false)
        refreshPhotoViewScanAreaMode()
        syncPhotoEntryVisibility()
        // postValue delivers later on the main thread, so observers see BeforeScan after
        // prepareScan has been called.
        EventHub.liveData_scanStatus.postValue(ScanStatus.BeforeScan)
        updateScanDetecViewParam()
        val activity = requireActivity()
        mViewModule.prepareScan(activity)
    }

    private fun clearBackScanPage() {
        CommonConfig.isBackScanPage = false
        LogUtil.info("CommonConfig.isBackScanPage = false")
    }

    private fun showCameraSettingInfo() {
        // Both the depth and the RGB info are shown only when the depth fill light switch exists.
        if (requireView().findViewById<SwitchView>(R.id.swDepthFillLight) != null) {
            depthCameraSettingHandle.showCameraInfo(
                this@ScanPanelFragment,
                requireView().findViewById<SwitchView>(R.id.swDepthFillLight),
                requireView().findViewById<SwitchView>(R.id.switchViewDepth),
                requireView().findViewById<LightSeekBar>(R.id.seekbarExposureDepth)
            )

            rgbCameraSettingHandle.showCameraInfo(
                this@ScanPanelFragment,
                EventHub.liveData_deviceModel.value ?: "",
                requireView().findViewById<SwitchView>(R.id.swRgbFillLight),
                requireView().findViewById<SwitchView>(R.id.switchViewRgb),
                requireView().findViewById<LightSeekBar>(R.id.seekbarExposureRgb),
                requireView().findViewById<SwitchView>(R.id.switchViewWhiteBalance),
                requireView().findViewById<WhiteBalanceSeekBar>(R.id.seekbarWhiteBalance)
            )
        }
    }

    /**
     * Runs the block at once on the main thread, otherwise posts it to the UI thread. It does
     * nothing if the fragment is not added or has no activity. isAdded is checked again inside the
     * posted block because the fragment can detach before that block runs.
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

    private fun setIRScanAreaLineStyle(status: Boolean) {
        // In a global marker create scan, the laser luminance bar and its icon are hidden while
        // the gain icon stays visible.
        val lineScanDeferGlobalMarkerStats = status && isGlobalMarkerCreateScan()
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).visibility =
            if (status && !lineScanDeferGlobalMarkerStats) View.VISIBLE else View.GONE
        // The laser bar also stays disabled while depth auto exposure is on, so manual adjustment
        // is possible only in manual mode.
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).isEnabled =
            status && !lineScanDeferGlobalMarkerStats && !CommonConfig.isDepthAutoExposure
        requireView().findViewById<ImageView>(R.id.ivGainIcon).visibility =
            if (status) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivLaserIcon).visibility =
            if (status && !lineScanDeferGlobalMarkerStats) View.VISIBLE else View.GONE
        // The margin depends only on status, not on the deferral, so it stays at 45f even when the
        // laser bar is hidden.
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
        // pbMemoryDrawableId starts at 0, which is never a valid resource ID, so the first call
        // always applies its drawable. Later calls with the same ID skip the drawable reload.
        if (pbMemoryDrawableId != drawableRes) {
            pbMemoryDrawableId = drawableRes
            requireView().findViewById<ProgressBar>(R.id.pbMemory).progressDrawable =
                requireContext().getDrawable(pbMemoryDrawableId)
        }
    }

    private fun shouldCancelScanForGlobalMarkerWorkflowExit(): Boolean {
        // Prefers the live status and falls back to the cached scanStatus field when nothing has
        // been posted yet.
        val fromSource = EventHub.liveData_scanStatus.value ?: scanStatus
        // Pausing counts as an active scan here, so a paused scan is also cancelled on workflow
        // exit.
        return fromSource == ScanStatus.StartScan ||
            fromSource == ScanStatus.ResumeScan ||
            fromSource == ScanStatus.Pausing
    }

    fun shouldShowMarkerScanStatsTemperature(): Boolean {
        return shouldShowGlobalMarkerStatsUi() &&
            ScanManageSdkProcessor.isScanPageDeviceTemperatureEnabled()
    }

    private fun shouldShowMarkerSplicingScanQualityUi(): Boolean {
        return isMarkerSplicingStatsUiSession() &&
            isHdGlobalMarkerStatsDevice() &&
            !isFullFieldHdSurfaceSession()
    }

    private fun shouldShowScanUndoRedoUi(): Boolean {
        return !isGlobalMarkerCreateScan()
    }

    private fun shouldShowTopLeftAccumFrameNum(): Boolean {
        // The frame count is hidden while the no-connect layout is visible, while global marker
        // stats are shown, or in global marker mode one.
        if (requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility == View.VISIBLE) {
            return false
        }
        if (shouldShowGlobalMarkerStatsUi()) {
            return false
        }
        return !NewCameraMgr.getInstance().isGlobalMarkerModeOne()
    }

    /**
     * Suppression applies only while a scan is actively running (Pausing does not count) and only
     * when the memory limit is in use for the session.
     */
    private fun shouldSuppressHighMemToastDuringParallelLineScan(): Boolean {
        val shouldUseMemoryScanLimitForSession = shouldUseMemoryScanLimitForSession()
        if (!shouldUseMemoryScanLimitForSession) {
            return false
        }
        val value = EventHub.liveData_scanStatus.value
        return value == ScanStatus.StartScan || value == ScanStatus.ResumeScan
    }

    private fun shouldUseMemoryScanLimitForSession(): Boolean {
        return !isGlobalMarkerCreateScan()
    }

    // No action on click.
    private fun onGuideScanDialogClick(view: View) {}
}
