package com.garvevo.revoscan.ui.fragment

import android.graphics.Color
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import ble.BleManager
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.ScanActivity
import com.garvevo.revoscan.view.RoundImageView
import com.garvevo.revoscan.vm.ScanPanelViewModule
import app.common.LogUtil
import app.display.ContextUtils
import app.display.MemoryMonitor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.livedata.SharedEventHub

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    companion object {

        // Restores full opacity once the model library image has a drawable.
        @JvmStatic
        private fun showModelLibImageInner(fragment: ScanPanelFragment) {
            fragment.run {
                if (requireView().findViewById<RoundImageView>(R.id.ivModelLib)!=null) {
                    if(requireView().findViewById<RoundImageView>(R.id.ivModelLib).drawable != null){
                        requireView().findViewById<RoundImageView>(R.id.ivModelLib).setAlpha(1f);
                    }
                }
            }
        }

        @JvmStatic
        private fun onStartScanClick(view: View) {
        }

        @JvmStatic
        private fun onTakeOnePicScanClick(view: View) {
        }
    }


    val showMaxFrameTipDialogRunnable = Runnable {
    }

    val errorTipRunnable = Runnable {
    }

    var projectName: String = ""

    /**
     * Whether the global marker create flow is running on the scan page.
     */
    fun isGlobalMarkerCreateFlowOnScanPage(): Boolean {
        // Outside project "1" the create flow never counts as running, whatever the activity's
        // session says.
        if (NewCameraMgr.getInstance().previousProject != "1") return false
        // False when hosted by another activity or when no flow session exists yet.
        val session = (activity as? ScanActivity)?.flowSession ?: return false
        // Every session state except 3 counts as on the scan page.
        return session.state != 3
    }

    fun onResumeHandle() {
        // Trace status is synced before the early returns, so it refreshes even when the stream
        // resume is skipped.
        notifyTraceStatusChanged(BleManager.getInstance().isTraceActive(), false)
        if (CommonConfig.skipResumeDataStreamOnceGlobalMarkerPickerNew) {
            LogUtil.i("[GMFLOW] onResumeHandle skip resumeDataStream, globalMarkerPickerNew pending restart")
            return
        }
        if (CommonConfig.isBackScanPage) {
            LogUtil.i("onResumeHandle skip resumeDataStream, isBackScanPage")
            return
        }
        // isStreamResumed is set only after resumeDataStream has been called, never on the skip
        // paths.
        val mgr = NewCameraMgr.getInstance()
        CameraSdkProcessor.resumeDataStream()
        mgr.isStreamResumed = true
    }

    fun onPauseHandle() {
        NewCameraMgr.getInstance().pauseStream()
    }

    fun pauseScanFromAxisTemplateEnd() {
        SharedEventHub.getScanStatusEvent().postValue(ScanStatus.Pausing)
    }

    fun onAppBackgroundHandle() {
        // Only an active scan (StartScan or ResumeScan) is moved to Pausing; any other status is
        // left untouched.
        if (SharedEventHub.getScanStatusEvent().value == ScanStatus.StartScan
            || SharedEventHub.getScanStatusEvent().value == ScanStatus.ResumeScan
        ) {
            SharedEventHub.getScanStatusEvent().postValue(ScanStatus.Pausing)
        }
    }

    fun onHandleFinish() {
        resetSomeSettingConfig()
    }

    private var isScaningInScanMode = false
    private var isScanTimeCounting: Boolean = false
    private var scanStatus: ScanStatus? = null

    val tipRunnable = Runnable {
    }

    private var isConnected = false

    private var isCamOnePic: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_panel
    }

    override fun initView(rootView: View) {
        initScanPanelUnconnect()
        initScanPanelLeft()
        initScanPanelRight()
        showGuideScan()
        onLanguageSomething()
    }

    override fun onStart() {
        super.onStart()
        // Registered in onStart and removed in onStop, so memory callbacks arrive only while the
        // fragment is started.
        MemoryMonitor.registerListener(this)
        showRecentProjectPreview()
    }

    override fun onStop() {
        super.onStop()
        MemoryMonitor.unregisterListener(this)
    }

    private fun showRecentProjectPreview() {
        GlobalScope.launch {
            mViewModel.showRecentProjectPreview(this@ScanPanelFragment)
        }
    }



    private fun startScanTimeCount(activeDo: () -> Unit) {
        // The delay is in seconds: 3 gives a 3000 ms timer ticking every 1000 ms, and activeDo
        // runs from onFinish.
        val curSelectPhotoTime = CommonConfig.curSelectPhotoTime
        if (curSelectPhotoTime > 0) {
            photoTimer = object : CountDownTimer(curSelectPhotoTime * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // Cleared before activeDo runs, so anything activeDo refreshes sees the
                    // countdown as over.
                    isScanTimeCounting = false
                    activeDo.invoke()
                }
            }
            photoTimer!!.start()
            // While this is true, updateUndoRedoStatus keeps undo and redo disabled.
            isScanTimeCounting = true
            return
        }

        // A delay of zero or less runs the action at once, with no timer.
        activeDo.invoke()
    }

    private var photoTimer: CountDownTimer? = null

    private fun stopGlobalMarkerScan() {
        if (NewCameraMgr.getInstance().previousProject == "1") {
            // The stop event is posted before the stream stop, which then runs on a background
            // coroutine.
            SharedEventHub.getGlobalMarkerScanStopEvent().postValue(true)
            GlobalScope.launch {
                NewCameraMgr.getInstance().stopProcessStream()
            }
        }
    }

    private fun updateUndoRedoStatus() {
        if (!shouldShowScanUndoRedoUi()) {
            // Keep visuals, drop interactivity.
            requireView().findViewById<ImageView>(R.id.btnUndo).apply { isEnabled = false }
            requireView().findViewById<ImageView>(R.id.btnRedo).apply { isEnabled = false }
            return
        }
        // A running countdown disables both buttons, whatever canUndo and canRedo report.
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

    private fun syncLegacyGlobalMarkerFramePointVisibility(status: ScanStatus? = null) {
        if (!isLegacyGlobalMarkerCreateUi()) return

        // While the not-connected layout is shown, the frame point block keeps its current
        // visibility.
        if (requireView().findViewById<View>(R.id.layoutScanNoConnect).isVisible) return

        // A passed status takes precedence over the stored scanStatus.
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

    private fun syncTopLeftAccumFrameNumVisibility(status: ScanStatus? = null) {
        if (!shouldShowTopLeftAccumFrameNum()) {
            // GONE frees the layout space when the block is not used. INVISIBLE below keeps the
            // space during a scan.
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            return
        }
        val current = status ?: scanStatus
        val scanningLikeStatus = current == ScanStatus.StartScan ||
            current == ScanStatus.ResumeScan ||
            current == ScanStatus.Pausing
        // Pack point cloud scans ignore the accumulated frame count, so a leftover count alone
        // does not show the block.
        val shouldShow = if (isGlobalMarkerPackPointCloudScan()) {
            scanningLikeStatus || isScaningInScanMode
        } else {
            // A missing count is treated as 0.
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
        // Negative inputs clamp to 0, so (-1, 12) shows "0/12".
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
        if (!shouldShowGlobalMarkerStatsUi()) return
        // Stats stay frozen while the scan is pausing.
        if (scanStatus == ScanStatus.Pausing) return
        runOnScanPanelUi {
            var cutNum = globalMarkerStatsCutUi
            // Once a positive cut count is cached, it is kept. The native count is read only while
            // the cache is zero or less, and a negative native result is ignored.
            if (cutNum <= 0) {
                val nativeCut = ScanManageSdkProcessor.getCurMarkerCount()
                if (nativeCut >= 0) {
                    cutNum = nativeCut
                    globalMarkerStatsCutUi = nativeCut
                }
            }
           // The sum never decreases: with 40 cached and fuseAccum 35 it stays 40, and a later 52
           // raises it to 52.
           val sumNum = maxOf(globalMarkerStatsSumUi, fuseAccum.coerceAtLeast(0));

            if (sumNum > globalMarkerStatsSumUi) {
                globalMarkerStatsSumUi = sumNum
            }
            updateGlobalMarkerStatsFrameDisplay(cutNum, sumNum)
            requireView().findViewById<TextView>(R.id.tvMarkerScanQualityTitle).apply {
                text = ContextUtils.getString(R.string.GlobalMarkerScanQuality) + ":"
                visibility = View.VISIBLE
            }
            // Quality values of zero or less are shown as 0.
            if (globalMarkerQualityUi > 0) {
                applyGlobalMarkerScanQuality(globalMarkerQualityUi)
            } else {
                applyGlobalMarkerScanQuality(0)
            }
        }
    }

    private var globalMarkerStatsCutUi = 0
    private var globalMarkerStatsSumUi = 0
    private var globalMarkerQualityUi = 0

    private fun updateSelectScanOrPhotoState() {
        // In photo mode the photo label is enlarged (18 sp, red) and the scan label shrinks (14
        // sp). Scan mode reverses this.
        if (isCamOnePic) {
            requireView().findViewById<ImageView>(R.id.btnScanMiddle2)
                .apply {

                    // With a photo delay set, the middle button shows the scan icon instead of the
                    // photo icon.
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
                    // While disconnected, both labels are grey and the photo arrow is hidden.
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
            // The pause icon needs both the scan-mode flag and an active status. Pausing or any
            // other status shows the scan icon.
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

}
