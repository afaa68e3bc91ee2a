package com.garvevo.revoscan.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.livedata.SharedEventHub
import camera.CameraParamController
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.bean.BleDeviceType
import com.garvevo.revoscan.ble.bean.DeviceConnInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.CameraScanControl
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.activity.LandAgentActivity
import com.garvevo.revoscan.ui.activity.ModelLibActivity
import com.garvevo.revoscan.ui.activity.ProcessActivity
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog
import com.garvevo.revoscan.ui.dialog.BigTurnControlDialog
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.PhotoTimeSelectDialog
import com.garvevo.revoscan.view.CameraGuideLine
import com.garvevo.revoscan.vm.ScanPanelViewModule
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.display.MemoryMonitor
import app.common.LogUtil
import app.common.SettingsStore

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {
    private val DEPTH_SHOW_TYPE_EXPOSURE: Int
    private val DEPTH_SHOW_TYPE_WHITE_BALANCE: Int
    private val DEPTH_ZOOM_1X: Int
    private val DEPTH_ZOOM_2X: Int
    var showDialog: Dialog? = null
    private var photoTimeSelectDialog: PhotoTimeSelectDialog? = null
    private var bigTurnControlDialog: BigTurnControlDialog? = null
    private var nordeVikControlDialog: NordeVikControlDialog? = null
    private var depthShowType: Int
    private var depthZoom: Int

    private var scanStatus: ScanStatus? = null

    private var isCamOnePic = false
    private var isConnected = false
    private var bleConnInfo: DeviceConnInfo? = null

    private var isScaningInScanMode = false


    private fun initScanPanelUnconnect() {
        updatePageWithConnectStatus(false)
        requireView().findViewById<TextView>(R.id.btnTutorial).setOnClickListener {
            LandAgentActivity.gotoFragment(requireContext(), ConnectGuideFragment::class.java)
        }
        // Tapping the not-connected banner opens the system Wi-Fi settings.
        requireView().findViewById<LinearLayout>(R.id.layoutNotConnect).setOnClickListener {
            startActivity(Intent("android.settings.WIFI_SETTINGS"))
        }
    }



    private fun hideScanStatsLabelsForScanSettingsOverlay() {
        runOnScanPanelUi {
            requireView().findViewById<LinearLayout>(R.id.layoutFrameNum).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).visibility = View.GONE
            // Frame rate is made transparent as well as hidden, so restoring only its visibility
            // will not show it.
            requireView().findViewById<LinearLayout>(R.id.layoutFrameRate).alpha = 0f
            requireView().findViewById<LinearLayout>(R.id.layoutMarkerScanStats).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.layoutFramePointInfo).visibility =
                View.GONE
        }
    }

    private fun isFullFieldHdSurfaceSession(): Boolean =
        ScanSurfaceType.getEnum(SettingsStore.getSurfaceType()) == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE

    /**
     * True while scanning in scan mode or while the status is StartScan, ResumeScan or Pausing.
     * Any other status gives false.
     */
    private fun isGlobalMarkerPackScanUiActive(): Boolean =
        isScaningInScanMode ||
            scanStatus == ScanStatus.StartScan ||
            scanStatus == ScanStatus.ResumeScan ||
            scanStatus == ScanStatus.Pausing

    private fun isLegacyGlobalMarkerCreateUi(): Boolean =
        isGlobalMarkerCreateScan() && !isHdGlobalMarkerStatsDevice()

    private fun showScanLimitTip(tip: String) {
        showTip(tip)
    }

    private fun onTurnTableControlClick(view: View) {
        // Only a connected BLE device gets a dialog, and device types other than AXIS_TURN and
        // BIG_TURN are ignored. The open dialog is kept in a field.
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

    private fun onDepthExposureChanged(value: Int, fromUser: Boolean) {
        // Exposure changes not made by the user are never sent to the camera.
        if (fromUser) {
            // Manual exposure only applies while auto exposure is off
            if (CommonConfig.isDepthAutoExposure) {
                return
            }
            CameraParamController.Holder.instance.setDepthExposure(value)
        }
    }

    private fun onToggleScanCameraClick(view: View) {
        // The panel slides by its left margin, from minus its width to 0 when shown. With a width
        // of 240 px, hiding animates the margin from 0 to -240 over 300 ms.
        val show = requireView().findViewById<View>(R.id.layoutScanCamera).visibility != View.VISIBLE
        var from = 0f
        var to = -requireView().findViewById<View>(R.id.layoutScanCamera).width.toFloat()
        if (show) {
            from = to
            to = 0f
        }
        val animator = ValueAnimator.ofFloat(from, to)
        animator.addListener(object : AnimatorListenerAdapter() {
            // It is made visible when the animation starts so the slide-in can be seen. It is
            // hidden only when the slide-out ends.
            override fun onAnimationStart(animation: Animator) {
                if (show) {
                    requireView().findViewById<View>(R.id.layoutScanCamera).visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!show) {
                    requireView().findViewById<View>(R.id.layoutScanCamera).visibility = View.GONE
                }
            }
        })
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            val layout = requireView().findViewById<View>(R.id.layoutScanCamera)
            val params = layout.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = value.toInt()
            layout.layoutParams = params
        }
        animator.setDuration(300L).start()
    }

    /**
     * Only the canvas region reaches the guide line. The image region and orientation are not
     * used.
     */
    private fun onCanvasRegionChanged(canvasRegion: Rect?, imageRegion: Rect?, orientation: Int) {
        requireView().findViewById<CameraGuideLine>(R.id.cameraGuideLine).setCanvasRegion(canvasRegion)
    }

    private fun onRgbFuncSelectClick(view: View) {
        // Any type other than exposure falls back to exposure, so exactly one of the two panels is
        // visible after each click.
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

    private fun onDepthZoomSwitchClick(view: View) {
        fun setDigitalZoom(zoom: Float) {
            mViewModule.setDigitalZoom(zoom)
        }

        val zoom: Float
        // Any state other than 1x switches back to 1x, so the button always toggles between 1.0
        // and 2.0 zoom.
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

    private fun onEndMarkerFlowConfirm(view: View) {
        endGlobalMarkerCreateFlowFromScanPageOpeningSettings(true)
    }

    private fun onDepthRangeSettingClick(view: View) {
        val btnDepthRangeSetting = requireView().findViewById<ImageView>(R.id.btnDepthRangeSetting)
        val layoutRoot = requireView().findViewById<FrameLayout>(R.id.layoutRoot)
        DialogUtil.showDepthRangeDialog(btnDepthRangeSetting, layoutRoot)
    }

    private fun onSelectScanClick(view: View) {
        LogUtil.debug("========selectScan")
        isCamOnePic = false
        NewCameraMgr.getInstance().isOnePicMode = false
        updateSelectScanOrPhotoState()
        // While scanning in scan mode, undo and redo are disabled during an active scan rather
        // than pausing it.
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
                    // Only a scan outside scan mode is paused here, and only from StartScan or
                    // ResumeScan. The point cloud is force-updated first and given 100 ms before
                    // the pause, on a worker thread so the UI thread never sleeps.
                    try {
                        Thread.sleep(100L)
                    } catch (e: Exception) {
                    }
                    CameraScanControl.pauseScan()
                    SharedEventHub.scanStatus().postValue(ScanStatus.Pausing)
                }.start()
            }
        }
        // Single-shot mode is changed only while a scan session exists (started, resumed or
        // paused). Before a scan only the one-picture flags change.
        if (scanStatus == ScanStatus.StartScan || scanStatus == ScanStatus.Pausing ||
            scanStatus == ScanStatus.ResumeScan
        ) {
            ScanManageSdkProcessor.setSingleShotScan(false)
        }
    }

    private fun onSelectPhotoClick(view: View) {
        LogUtil.debug("=========selectPhoto")
        val value = SharedEventHub.connectInfo().value
        // Nothing happens unless a device is connected. The first tap enters one-picture mode, and
        // a tap while already in it opens the photo timer dialog.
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
                // The dialog callback refreshes the scan/photo selection after a time is chosen.
                val dialog = PhotoTimeSelectDialog { updateSelectScanOrPhotoState() }
                photoTimeSelectDialog = dialog
                dialog.showDialog(requireView().findViewById<LinearLayout>(R.id.layoutSelectPhoto))
            }
        }
    }

    private fun onScanSettingsOverlayShown(event: Void?) {
        hideScanStatsLabelsForScanSettingsOverlay()
    }

    private fun onDeleteScanDialogDismiss(view: View) {
        // Nothing to do.
    }

    private fun onDeleteScanConfirm(view: View) {
        performDeleteScanContentAfterCancelConfirm()
    }

    private fun onScanOrTakePicClick(view: View) {
        doScanOrTakePicClick(view)
    }

    private fun onFinishScanClick(view: View) {
        // The loading indicator stays up until openScanResultPage hides it. The axis turntable is
        // paused before the scan data is read.
        SharedEventHub.showLoading().postValue(true)
        NordeVikControlDialog.handleNordeVikExcutePauseTemplate(this, bleConnInfo)
        Thread {
            // The SDK is queried on a worker thread, and navigation goes back to the UI thread.
            val noScanData = ScanManageSdkProcessor.isScanDataEmpty()
            val showProjectName = NewCameraMgr.getInstance().projectName
            requireActivity().runOnUiThread { openScanResultPage(noScanData, showProjectName) }
        }.start()
    }

    private fun openScanResultPage(noScanData: Boolean, showProjectName: String) {
        SharedEventHub.showLoading().postValue(false)
        // The model library opens when there is no scan data, no scan has started, or the mode
        // flag is "1". Otherwise the result goes to processing under the project name.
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

    private fun onUndoClick(view: View) {
        if (!NewCameraMgr.getInstance().canUndo()) {
            return
        }
        LogUtil.info("=================")
        var pausedForUndo = false
        // An active scan is marked Pausing before undo and set back to ResumeScan afterwards. A
        // scan that was already paused stays paused.
        if (SharedEventHub.scanStatus().value == ScanStatus.StartScan ||
            SharedEventHub.scanStatus().value == ScanStatus.ResumeScan
        ) {
            SharedEventHub.scanStatus().postValue(ScanStatus.Pausing)
            pausedForUndo = true
        }
        // Undo runs off the UI thread, so the undo/redo buttons are refreshed through
        // runOnScanPanelUi.
        GlobalScope.launch {
            NewCameraMgr.getInstance().undo()
            if (pausedForUndo) {
                SharedEventHub.scanStatus().postValue(ScanStatus.ResumeScan)
            }
            runOnScanPanelUi { updateUndoRedoStatus() }
        }
    }

    private fun onRedoClick(view: View) {
        if (!NewCameraMgr.getInstance().canRedo()) {
            return
        }
        LogUtil.info("=================")
        // Unlike undo, redo never changes the scan status.
        GlobalScope.launch {
            NewCameraMgr.getInstance().redo()
            runOnScanPanelUi { updateUndoRedoStatus() }
        }
    }

    private fun refreshUndoRedoAfterOnePic() {
        updateUndoRedoStatus()
    }

  }
