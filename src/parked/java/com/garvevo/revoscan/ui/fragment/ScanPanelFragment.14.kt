package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.LogUtil
import app.common.SettingsStore
import app.core.LaserParamController
import app.display.ContextUtils
import app.display.DisplayUtils
import app.display.MemoryMonitor
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.scanmanange.ScanRegErrorCode
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.MarkerScanUiStats
import com.garvevo.revoscan.ble.bean.DeviceConnInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog
import com.garvevo.revoscan.ui.dialog.BigTurnControlDialog
import com.garvevo.revoscan.view.HDepthDetectView
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.vm.ScanPanelViewModule

/**
 * Scan page controls. Visibility of buttons and stats rows is recomputed from settings, connection
 * state and the marker-project mode.
 */
class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {
    private var nordeVikControlDialog: NordeVikControlDialog? = null
    private var bigTurnControlDialog: BigTurnControlDialog? = null
    private var bleConnInfo: DeviceConnInfo? = null
    var btnScanMiddle1Type = 0
    private var isConnected = false
    var isContinueScan = false

    /**
     * These three surface types count as line scanning. Every other type, including unknown
     * values, does not.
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
     * Splicing stats apply only to non-global marker projects on non-line surfaces.
     */
    private fun isMarkerSplicingStatsUiSession(): Boolean {
        return isNonGlobalMarkerProject() && !isLineScanSurfaceSession()
    }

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

    fun refreshLineScanLaserSliderDisplay() {
        val controller = LaserParamController.Holder.INSTANCE
        // The maximum is set before the controller's laser level is shown.
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).setMaxValue(LaserParamController.getMaxLaserLum())
        requireView().findViewById<LightSeekBar>(R.id.seekbarLaserLuminance).setProgressValue(controller.getLaserLevel(), false)
    }

    private fun refreshMarkerScanStatsVisibility(scanStatus: ScanStatus? = null) {
        // A visible no-connect layout overrides every other rule. All stats rows are hidden and
        // temperature polling stops.
        if (requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility == View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFps).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsTemp).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            stopMarkerStatsTempPolling()
            return
        }
        // The legacy create UI hides the same rows but still syncs its own frame/point display
        // from the optional status.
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
            // Temperature polling runs only while the global stats bar is shown and temperature is
            // wanted. Every other path stops it.
            if (shouldShowMarkerScanStatsTemperature()) {
                startMarkerStatsTempPolling()
            } else {
                stopMarkerStatsTempPolling()
            }
        } else {
            stopMarkerStatsTempPolling()
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsFps).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStatsTemp).visibility = View.GONE
            // Non-line sessions and global marker create scans may show the quality row. Other
            // line sessions fall through and hide the stats block.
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
                // This return skips the hide below, so the quality row set above stays visible.
                return
            }
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility = View.GONE
            syncTopLeftAccumFrameNumVisibility()
        }
    }

    fun refreshPhotoViewScanAreaMode() {
        // Only PARALLEL_LINE counts here. Single and crosswire line types still hide the
        // clear-plane buttons through forceHideRgbScanArea, but keep the normal IR style and skip
        // the laser slider refresh.
        val lineMode =
            (ScanSurfaceType.getEnum(SettingsStore.getSurfaceType()) == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE)
        val forceHideRgbScanArea = isLineScanSurfaceSession()
        val isGlobalMarker = isGlobalMarkerCreateFlowOnScanPage()

        requireView().findViewById<ImageView>(R.id.btnClearPlane).setVisibility(
            if (forceHideRgbScanArea || isGlobalMarker) View.GONE else View.VISIBLE
        )
        // The prompt needs a connected device, but the clear-plane button itself does not.
        requireView().findViewById<ImageView>(R.id.btnClearPlanePrompt).setVisibility(
            if (!forceHideRgbScanArea && isConnected && !isGlobalMarker) View.VISIBLE else View.GONE
        )
        val globalMarkerCreate = isGlobalMarkerCreateScan()
        requireView().findViewById<SwitchView>(R.id.switchViewDepth)?.apply {
            visibility = if (globalMarkerCreate) View.GONE else View.VISIBLE
        }
        // Global marker creation forces depth auto exposure off in both the flag and the SDK. The
        // SDK is called only while the flag is true, so repeated refreshes send it once.
        if (globalMarkerCreate && CommonConfig.isDepthAutoExposure) {
            CommonConfig.isDepthAutoExposure = false
            CameraSdkProcessor.startROIAutoExposure(false)
        }

        setIRScanAreaLineStyle(lineMode)
        setRGBScanAreaHidden(lineMode)

        if (lineMode) {
            refreshLineScanLaserSliderDisplay()
            // Depth gain is reapplied from scan params whenever line mode is refreshed. The string
            // names the caller.
            getDepthCameraSettingHandle().applyDepthGainFromScanParams(true, "refreshPhotoViewScanAreaMode")
        }
        refreshMarkerScanStatsVisibility()
    }

    fun refreshScanMiddleSettingsButton() {
        // Only type 0 is managed here. Other types keep whatever enabled state they already have.
        if (btnScanMiddle1Type != 0) {
            return
        }
        // Settings are locked only when continuing a scan into a project that is not empty.
        requireView().findViewById<ImageView>(R.id.btnScanMiddle1).setEnabled(
            if (isContinueScan && !isCurrentScanProjectEmptyForSettings()) false else true
        )
    }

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
     * These helpers all call requireView(), which throws IllegalStateException when the fragment
     * has no view. They must run only between view creation and destruction.
     */
    companion object {
        fun updateScanDetectDatas(fragment: ScanPanelFragment, list: List<*>) {
            registeObserver_lambda_42(fragment, list)
        }

        fun onScanPanelRightClick17(fragment: ScanPanelFragment, view: View) {
            initScanPanelRight_lambda_17(fragment, view)
        }

        fun onGuideScanViewClick(view: View) {
            showGuideScan_lambda_38_lambda_37_lambda_36(view)
        }

        fun onGuideScanShown(fragment: ScanPanelFragment) {
            showGuideScan_lambda_38(fragment)
        }

        fun onScanLimitReached2(fragment: ScanPanelFragment, s1: String) {
            handleScanLimitReached_lambda_128(fragment, s1)
        }

        fun onScanRegError(fragment: ScanPanelFragment, code: ScanRegErrorCode) {
            registeObserver_lambda_43(fragment, code)
        }

        fun resetScanStatusHandler() {
            registerScanStatusListener_lambda_72_lambda_67()
        }

        fun onDeviceKeyEvent(fragment: ScanPanelFragment, integer: Int) {
            registerDeviceKeyEventListener_lambda_101(fragment, integer)
        }

        fun onScanStatusChanged(fragment: ScanPanelFragment, scanStatus: ScanStatus) {
            registerScanStatusListener_lambda_72(fragment, scanStatus)
        }

        fun onScanPanelRightClick16(fragment: ScanPanelFragment, view: View) {
            initScanPanelRight_lambda_16(fragment, view)
        }

        fun onScanPanelRightSwitchAction(fragment: ScanPanelFragment) {
            initScanPanelRight_lambda_32_lambda_31(fragment)
        }

        fun onScanFloatValueChanged(fragment: ScanPanelFragment, f1: Float) {
            registeObserver_lambda_41(fragment, f1)
        }

        fun onScanBooleanChanged(fragment: ScanPanelFragment, b1: Boolean) {
            registeObserver_lambda_57(fragment, b1)
        }

        fun onScanPanelRightClick28(fragment: ScanPanelFragment, view: View) {
            initScanPanelRight_lambda_28(fragment, view)
        }

        fun onScanPanelLeftClick(fragment: ScanPanelFragment, view: View) {
            initScanPanelLeft_lambda_8(fragment, view)
        }

        fun onScanPanelRightClick25(fragment: ScanPanelFragment, view: View) {
            initScanPanelRight_lambda_27_lambda_26_lambda_25(fragment, view)
        }

        fun onCameraOpened(fragment: ScanPanelFragment, v1: Void) {
            registerCameraOpenListener_lambda_93(fragment, v1)
        }

        fun onScanPanelRightClick34(fragment: ScanPanelFragment, view: View) {
            initScanPanelRight_lambda_34(fragment, view)
        }

        private fun onBackPressed_lambda_113(gotoHome: () -> Unit) {
            gotoHome.invoke()
        }

        private fun registeObserver_lambda_39(
            fragment: ScanPanelFragment,
            stats: MarkerScanUiStats
        ) {
            fragment.applyMarkerScanUiStats(stats)
        }

        private fun registeObserver_lambda_42(fragment: ScanPanelFragment, list: List<*>) {
            fragment.requireView().findViewById<HDepthDetectView>(R.id.scanDetecView).setDatas(list)
        }

        private fun registeObserver_lambda_44(fragment: ScanPanelFragment, b1: Boolean) {
            LogUtil.info("================" + b1)
            // The trace button's visibility follows the flag directly.
            fragment.requireView().findViewById<ImageView>(R.id.btnTrace).visibility =
                if (b1) View.VISIBLE else View.GONE
        }

        private fun registeObserver_lambda_45(fragment: ScanPanelFragment, b1: Boolean) {
            LogUtil.info("================" + b1)
            // Every trace status change updates the icon and shows a toast.
            fragment.notifyTraceStatusChanged(b1, true)
        }

        private fun registeObserver_lambda_47(
            fragment: ScanPanelFragment,
            bleConnInfo: DeviceConnInfo
        ) {
            LogUtil.info("================" + bleConnInfo.bleDeviceType)
            fragment.bleConnInfo = bleConnInfo
            val bleDeviceType = bleConnInfo.bleDeviceType
            // Null device type maps to -1, and branches 1 to 3 are the first three enum constants
            // (ordinal + 1). Null and any later constant match no branch, so nothing changes on
            // screen, though the info is still stored on the fragment.
            when (if (bleDeviceType != null) bleDeviceType.ordinal + 1 else -1) {
                1 -> {
                    val btnTrace = fragment.requireView().findViewById<ImageView>(R.id.btnTrace)
                    // This check must run before the visibility is reset below. The tip then fires
                    // only when the button was showing and the device is now gone, so repeated
                    // null updates do not repeat it.
                    if (btnTrace.visibility == View.VISIBLE && bleConnInfo.bleDevice == null) {
                        fragment.showTip(ContextUtils.getString(R.string.Handheldscannerdisconnected))
                    }
                    btnTrace.visibility = if (bleConnInfo.bleDevice == null) View.GONE else View.VISIBLE
                    if (bleConnInfo.bleDevice != null) {
                        fragment.requireView().findViewById<ImageView>(R.id.ivBleCtrlIcon).visibility = View.GONE
                    }
                }

                2 -> {
                    fragment.requireView().findViewById<ImageView>(R.id.ivBleCtrlIcon).visibility =
                        if (bleConnInfo.bleDevice == null) View.GONE else View.VISIBLE
                    if (bleConnInfo.bleDevice != null) {
                        fragment.requireView().findViewById<ImageView>(R.id.btnTrace).visibility = View.GONE
                    }
                    if (bleConnInfo.bleDevice == null) {
                        // When the device is gone, any open control dialog is dismissed and its
                        // reference is cleared, so no dialog stays tied to a missing device.
                        fragment.nordeVikControlDialog?.dismiss()
                        fragment.nordeVikControlDialog = null
                    }
                    if (bleConnInfo.bleDevice == null) {
                        // Unlike the first branch, this tip shows on every null update, not only
                        // when a connected state changes to disconnected.
                        fragment.showTip(ContextUtils.getString(R.string.TipDisconnectTip))
                    }
                }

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

        private fun registeObserver_lambda_49(fragment: ScanPanelFragment, integer: Int) {
            val detectView = fragment.requireView().findViewById<HDepthDetectView>(R.id.scanDetecView)
            if (detectView != null) {
                // The cast assumes the detect view's parent is a FrameLayout. Any other parent
                // throws ClassCastException.
                val marginLayoutParams = detectView.layoutParams as FrameLayout.LayoutParams
                // Start margin is 32dp in pixels plus the offset. At density 2.0 with an offset of
                // 40, that is 64 + 40 = 104 px.
                marginLayoutParams.marginStart =
                    DisplayUtils.dpToPx(fragment.requireContext(), 32.0f) + integer
                // The params are assigned back so the changed margin takes effect in layout.
                detectView.layoutParams = marginLayoutParams
            }
            val toastLayout = fragment.requireView().findViewById<FrameLayout>(R.id.layoutToast)
            val marginLayoutParams2 = toastLayout.layoutParams as FrameLayout.LayoutParams
            // The toast layer gets the raw offset without the 32dp, and unlike the detect view it
            // has no null check.
            marginLayoutParams2.marginStart = integer
            fragment.requireView().findViewById<FrameLayout>(R.id.layoutToast).layoutParams =
                marginLayoutParams2
        }
    }
}
