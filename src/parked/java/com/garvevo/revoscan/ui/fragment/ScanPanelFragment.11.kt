package com.garvevo.revoscan.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.vm.ScanPanelViewModule
import app.display.ContextUtils
import app.display.MemoryMonitor
import app.livedata.SharedEventHub
import toast.ShowToastRunnable

class ScanPanelFragment(private var projectName: String = "") :
    BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    internal var btnScanMiddle1Type = 0
    private var isConnected = false
    private var scanLimitMemoryMonitorRunning = false
    private val DEPTH_SHOW_TYPE_EXPOSURE = 1
    private val DEPTH_SHOW_TYPE_WHITE_BALANCE = 2
    private var depthShowType = 1
    private val DEPTH_ZOOM_1X = 1
    private val DEPTH_ZOOM_2X = 2
    private var depthZoom = 1
    private val depthCameraSettingHandle by lazy { DepthCameraSetting() }
    private val rgbCameraSettingHandle by lazy { RgbCameraSetting() }

    /**
     * A value of zero or below means no reading yet, so the field shows "--" in white. Positive
     * values are bucketed with exclusive upper bounds: 0.25 is Good (green), and exactly 0.5 falls
     * through to Bad (red).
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
            // Excellent and Good share the same green; only the text tells them apart.
            qualityInDegrees < 0.1f -> ContextUtils.getString(R.string.ScanQualityExcellent) to colorGood
            qualityInDegrees < 0.3f -> ContextUtils.getString(R.string.ScanQualityGood) to colorGood
            qualityInDegrees < 0.5f -> ContextUtils.getString(R.string.ScanQualityQualified) to colorNormal
            else -> ContextUtils.getString(R.string.ScanQualityBad) to colorBad
        }
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).text = text
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).setTextColor(color)
        // Clears any truncation so the whole rating word is shown before the minimum width is set
        // from that text.
        requireView().findViewById<TextView>(R.id.tvMarkerScanQualityValue).ellipsize = null
        applyMarkerScanQualityValueMinWidth(text)
    }

    private var scanStatus: ScanStatus = ScanStatus.BeforeScan

    private val fewMarkConsecutiveThreshold = 5

    /**
     * The check always runs once per post. It re-posts every 1000 ms only while the monitor flag
     * is set and the app instance exists, so clearing the flag stops it after the next run.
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
     * Unlike the memory check, this has no flag of its own. It keeps re-posting every 2000 ms for
     * as long as the app instance exists.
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
     * Swaps the literal "1500" in the string for the current limit. A translation without that
     * exact text is shown unchanged.
     */
    private val showMaxFrameTipDialogRunnable = Runnable {
        DialogUtil.showTipDialog(
            requireContext(),
            ContextUtils.getString(R.string.TooMuchFrame).replace("1500", getMaxFrameCount().toString())
        )
    }

    /**
     * requireView throws once the view is gone, so this must not run after the fragment's view is
     * destroyed.
     */
    private val errorTipRunnable = Runnable {
        requireView().findViewById<TextView>(R.id.tvTipMsg)?.visibility =
            View.GONE
    }

    private val tipRunnable = Runnable {
        requireView().findViewById<TextView>(R.id.tvToast)
            ?.visibility = View.GONE
    }

    override fun registeObserver() {
        registerDeviceConnectListener()
        registerScanStatusListener()
        registerStartScanEventListener()
        registerCameraOpenListener()
        registerDeviceKeyEventListener()
        SharedEventHub.markerScanUiStats.observeInFragment(this) { onMarkerScanUiStats(it) }
        SharedEventHub.markerCount.observeInFragment(this) { onMarkerCount(it) }
        SharedEventHub.depthZoomChanged.observeInFragment(this) { onDepthZoomChanged(it) }
        SharedEventHub.cameraViewModeChanged.observeInFragment(this) { onCameraViewModeChanged(it) }
        SharedEventHub.scanModeChanged.observeInFragment(this) { onScanModeChanged(it) }
        SharedEventHub.undoCountChanged.observeInFragment(this) { onUndoCountChanged(it) }
        SharedEventHub.flashLightChanged.observeInFragment(this) { onFlashLightChanged(it) }
        SharedEventHub.gyroResetEvent.observeInFragment(this) { onGyroResetEvent(it) }
        SharedEventHub.bleConnInfo.observeInFragment(this) { onBleConnInfo(it) }
        SharedEventHub.redoCountChanged.observeInFragment(this) { onRedoCountChanged(it) }
        SharedEventHub.scanPageChanged.observeInFragment(this) { onScanPageChanged(it) }
        SharedEventHub.globalMarkerUiChanged.observeInFragment(this) { onGlobalMarkerUiChanged(it) }
        SharedEventHub.scanProjectInfo.observeInFragment(this) { onScanProjectInfo(it) }
        SharedEventHub.projectIdChanged.observeInFragment(this) { onProjectIdChanged(it) }
        SharedEventHub.clearPlanePromptEvent.observeInFragment(this) { onClearPlanePromptEvent(it) }
        SharedEventHub.markerCreationEvent.observeInFragment(this) { onMarkerCreationEvent(it) }
        SharedEventHub.projectNameChanged.observeInFragment(this) { onProjectNameChanged(it) }
        SharedEventHub.globalMarkerCreateFlowChanged.observeInFragment(this) { onGlobalMarkerCreateFlowChanged(it) }
        SharedEventHub.memoryListenerEvent.observeInFragment(this) { onMemoryListenerEvent(it) }
    }

    /**
     * Empty and blank messages are both dropped. The toast is lined up with the start margin of
     * layoutToast.
     */
    fun showTip(msg: String) {
        if (msg.isEmpty()) return
        val layoutParams =
            requireView().findViewById<FrameLayout>(R.id.layoutToast).layoutParams as FrameLayout.LayoutParams
        App.currentInstance?.let { app ->
            val left = layoutParams.marginStart
            if (!msg.isBlank()) {
                BaseApplication.instance.mainHandler.post(ShowToastRunnable(app, left, msg))
            }
        }
    }

    internal fun applyGlobalMarkerCreateFlowChrome() {
        runOnScanPanelUi { applyGlobalMarkerCreateFlowChromeOnUiThread() }
    }

    private fun applyGlobalMarkerCreateFlowChromeOnUiThread() {
        val globalMarkerCreateFlowOnScanPage = isGlobalMarkerCreateFlowOnScanPage()
        applyGlobalMarkerTopBarTitle(globalMarkerCreateFlowOnScanPage)
        // The middle button is hidden only while creating global markers before the scan starts
        val hideMiddleButton = globalMarkerCreateFlowOnScanPage &&
            scanStatus == ScanStatus.BeforeScan && btnScanMiddle1Type == 0
        requireView().findViewById<ImageView>(R.id.btnScanMiddle1).visibility =
            if (!hideMiddleButton) View.VISIBLE else View.GONE
        // While the create flow is shown, the model library entry stays hidden. Otherwise it is
        // shown only before or after a scan, and during a scan it is left as it was.
        if (globalMarkerCreateFlowOnScanPage) {
            requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility = View.GONE
        } else if (scanStatus == ScanStatus.BeforeScan || scanStatus == ScanStatus.EndScan) {
            requireView().findViewById<ConstraintLayout>(R.id.layoutBtnModelLib).visibility = View.VISIBLE
        }
        refreshUndoRedoLayoutVisibility()
        // When disconnected, the colour, clear-plane and stats controls keep their previous
        // visibility.
        if (isConnected) {
            requireView().findViewById<ImageView>(R.id.svColor).visibility =
                if (!globalMarkerCreateFlowOnScanPage) View.VISIBLE else View.GONE
            // Both clear-plane buttons share one flag, so they are always shown or hidden
            // together.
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
}
