package com.garvevo.revoscan.ui.fragment

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import app.common.LogUtil
import app.display.ContextUtils
import app.display.MemoryMonitor
import app.livedata.SharedEventHub
import util.toDeviceModelName
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.module.scanmanange.ScanRegErrorCode
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ScanSettingBean
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.view.HDepthDetectView
import com.garvevo.revoscan.vm.ScanPanelViewModule
import com.garvevo.revoscan.vm.ScanSettingViewModule

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(), MemoryMonitor.MemoryListener {

    var showDialog: Dialog? = null

    private var isWhiteBalanceEnable = false

    private var pendingResetDigitalZoom = false

    private var isCamOnePic = false

    var clearPlane = false

    private var isConnected = false

    /**
     * Counts back-to-back FEW_MARKER/LOST_MARKER errors. Every other error code resets it to 0, so
     * only an unbroken run can reach the threshold.
     */
    private var fewMarkConsecutiveStreak = 0

    private val fewMarkConsecutiveThreshold: Int

    private val DEPTH_ZOOM_2X: Int

    private var depthZoom: Int

    private fun onScanRegError(errorCode: ScanRegErrorCode?) {
        val tip = when (errorCode) {
            ScanRegErrorCode.FEW_SPLIT -> {
                fewMarkConsecutiveStreak = 0
                // A too-few-splice error is only reported in single-picture mode, whether set
                // locally or through the camera manager's onePicFlag. Otherwise it is dropped
                // silently.
                if (isCamOnePic || NewCameraMgr.getInstance().onePicFlag == "1") {
                    ContextUtils.getString(R.string.SpliceError)
                } else {
                    return
                }
            }

            ScanRegErrorCode.FEW_MARKER, ScanRegErrorCode.LOST_MARKER -> {
                fewMarkConsecutiveStreak++
                if (fewMarkConsecutiveStreak == fewMarkConsecutiveThreshold) {
                    ContextUtils.getString(R.string.ErrorFewMark)
                } else {
                    return
                }
            }

            ScanRegErrorCode.PRE_PROCESSING -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorPreProc)
            }

            ScanRegErrorCode.NOT_MATCH -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorNotMatch)
            }

            ScanRegErrorCode.BAD_QUALITY -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorException)
            }
            ScanRegErrorCode.NONE_MARKER -> {
                fewMarkConsecutiveStreak = 0
                ContextUtils.getString(R.string.ErrorFewAmount)
            }

            ScanRegErrorCode.FUNCTION_LIMITED -> {
                fewMarkConsecutiveStreak = 0
                // This code shows no tip; the limitation is forwarded as an event for another
                // observer to handle.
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

    private fun onHandStableEvent(value: Void?) {
        LogUtil.info("================Hand stable event.")
        SharedEventHub.handStableEvent.postValue(null)
    }

    private fun onUpdateScanExposure(value: Void?) {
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

        // The flag is cleared before the click, so the zoom reset runs at most once per request,
        // even if this exposure update arrives again.
        if (pendingResetDigitalZoom) {
            pendingResetDigitalZoom = false
            if (depthZoom == DEPTH_ZOOM_2X) {
                LogUtil.info("============Reset Depth Zoom to 1X")
                // This reuses the zoom switch's own click handling to go back to 1X. It only runs
                // when the current zoom is 2X, so a click can never push the zoom away from 1X.
                requireView().findViewById<ImageView>(R.id.ivDepthZoomSwitch).performClick()
            }
        }
    }

    private fun onRefreshTexts(value: Void?) {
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
                module.buildSettingList(it.accuracyMode, it.scanMode, it.serialNum ?: "")
            // accuracyMode
            val accuracyItemList = (list[0] as ScanSettingBean).itemList
            var title = ""
            // Every item whose value matches is appended. If none match, that segment is empty,
            // which gives a title like "/Mode/".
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

        val detectView = requireView().findViewById<HDepthDetectView>(R.id.scanDetecView)
        // The five labels run from nearest to farthest distance.
        detectView.setLabels(
            arrayOf(
                ContextUtils.getString(R.string.TooNear),
                ContextUtils.getString(R.string.Excellent),
                ContextUtils.getString(R.string.Good),
                ContextUtils.getString(R.string.Far),
                ContextUtils.getString(R.string.TooFar)
            )
        )

        onLanguageSomething()

    }

    private fun registerCameraOpenListener() {
        SharedEventHub.cameraOpenedEvent.observeInFragment(this, ScanPanelObserverFifthRouter(this, 1))

        SharedEventHub.getCameraOpenFailedEvent().observeInFragment(
            this,
            ScanPanelChangeDispatcher(this, 3)
        )
    }

    private fun onCameraOpenedUpdate(value: Void?) {
        rgbCameraSettingHandle.updateCameraExposure()
        ScanManageSdkProcessor.setClipPlane(clearPlane)

        // The depth gain flag is reset on every camera open, so the gain has to be applied again
        // for the new session.
        CommonConfig.isDepthGainSet = false

        LogUtil.info(
            "[GainSync][VERIFY] liveData_cameraOpened opened=" + NewCameraMgr.getInstance().isCameraOpened +
                " depthAuto=" + CommonConfig.isDepthAutoExposure +
                " curDepth=" + CommonConfig.curDepthExposure?.exposure +
                " filled=" + CommonConfig.curDepthExposure?.filled
        )

        // The colour toggle is enabled only when the RGB stream status is 1. Any other status
        // disables the toggle and turns colour off in the camera manager, keeping the icon and the
        // manager state in step.
        if (NewCameraMgr.getInstance().rgbStreamStatus == 1) {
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


    private fun onConnectInfoChanged(value: Void?) {
        val connectInfo = SharedEventHub.getConnectInfo().value
        if (connectInfo != null) {
            // Connect info is present but the device is not connected, so the connection-check
            // dialog is shown.
            if (!NewCameraMgr.getInstance().isDeviceConnected) {
                LogUtil.info("=========222222222===========")
                // A dialog that is still showing is dismissed first, so two dialogs never stack.
                showDialog?.takeIf { it.isShowing }?.let {
                    it.dismiss()
                    showDialog = null
                }
                showDialog = DialogUtil.showCheckConnectDialog(
                    requireContext(), GlobalViewClickHandler(7)
                )
            } else {
                // The open-camera-fail dialog is shown only when the reported serial matches the
                // connected camera and that info says it is connected. Info about another device
                // is ignored.
                if (connectInfo.serialNum == NewCameraMgr.getInstance().serialNum && connectInfo.isConnected) {
                    LogUtil.info("=========111111111===========")
                    showDialog = DialogUtil.showOpenCameraFailDialog(
                        requireContext(), ScanPanelSecondClickDispatcher(this, 1)
                    )
                }
            }
        }
    }

}
