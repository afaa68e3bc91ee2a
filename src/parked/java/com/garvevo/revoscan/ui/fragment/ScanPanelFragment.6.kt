package com.garvevo.revoscan.ui.fragment

import android.app.Dialog
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import app.common.LogUtil
import app.common.SettingsStore
import app.display.MemoryMonitor
import app.livedata.SharedEventHub
import debug.DebugLog
import launcher.CoroutineLauncher
import dispatch.CoroutineDispatchers
import com.garvevo.common.BaseApplication
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanStatus
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.view.SwitchView
import com.garvevo.revoscan.vm.Pop4ScanSettingViewModule
import com.garvevo.revoscan.vm.ScanPanelViewModule
import com.garvevo.revoscan.vm.ScanSettingViewModule

class ScanPanelFragment : BaseVmFragment<ScanPanelViewModule>(),
    MemoryMonitor.MemoryListener {

    private var isConnected = false

    private var showDialog: Dialog? = null

    private var updateConnectStatus: Runnable? = null

    private fun onDeviceConnectChanged(e: ConnectInfo) {
        DebugLog.d(StringBuilder().append("onConnectCamera isChangingCamera "), CommonConfig.isChangingCamera)
        // Any pending delayed disconnect update is cancelled on every connect change, so a
        // reconnect within 1500 ms stops the disconnected page from showing.
        if (updateConnectStatus != null && App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.let {
                it.removeCallbacks(updateConnectStatus!!)
            }
        }

        // During a camera switch the page follows this event at once, whatever its status.
        // Clearing the flag means only the first event after the switch skips the delay.
        if (CommonConfig.isChangingCamera) {
            updatePageWithConnectStatus(e.isConnected)
            CommonConfig.isChangingCamera = false
        } else {
            if (e.isConnected) {
                updatePageWithConnectStatus(true)
            } else {
                // Outside a camera switch, a disconnect reaches the page only after 1500 ms. A
                // quick reconnect cancels it at the top of this method.
                updateConnectStatus = ConnectStatusRunnable(this)
                if (App.currentInstance != null) {
                    BaseApplication.instance.mainHandler?.postDelayed(updateConnectStatus!!, 1500)
                }
            }
        }
        if (e.isConnected) {
            CommonConfig.connectInfo = e
            SharedEventHub.state30.value = e.serialNum
            // Only runs when no serial is recorded yet and a frame sub-project path is still
            // stored.
            val model = CoroutineLauncher.getDeviceModel(e.serialNum)
            // 非 HD 设备首次连接且仍保留旧的 frameSubProjectPath 时，将其清空
            if (!CoroutineLauncher.isHdDevice(model)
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
            if (CoroutineLauncher.isHdDevice(model)) {
                // The model ordinal is remembered, so reconnecting the same HD model keeps the
                // user's surface type and scan mode. Connecting a different HD model applies the
                // defaults again.
                if (model.ordinal != lastHdDefaultAppliedType) {
                    lastHdDefaultAppliedType = model.ordinal
                    SettingsStore.setSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal)
                    SettingsStore.setScanMode(ScanMode.Fecture.ordinal)
                }
                Pop4ScanSettingViewModule().getScanSettingList(e.serialNum)
                syncPhotoEntryVisibility()
            } else {
                // Unlike HD models, non-HD devices have their surface type reset on every connect.
                SettingsStore.setSurfaceType(ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal)

                ScanSettingViewModule().loadAllSettings(e.serialNum)
            }
            resetSomeSettingConfig()
            SharedEventHub.state27.postValue(ScanStatus.BeforeScan)

            updateScanDetecViewParam()
            checkWhiteBalanceEnable(e)
            val showRgb = CoroutineLauncher.hasRgbCamera(e.serialNum)
            // INVISIBLE rather than GONE keeps the RGB view's layout space.
            view!!.findViewById<FrameLayout>(R.id.viewRgbCamera).visibility =
                if (!showRgb) {
                    View.INVISIBLE
                } else View.VISIBLE
            if (App.currentInstance != null) {
                // isConnected turns true only 1000 ms after a connect, so checks in that window
                // still see false. The delay is skipped entirely when App.currentInstance is null.
                BaseApplication.instance.mainHandler?.postDelayed({
                    isConnected = true
                }, 1000)
            }
        } else {
            stopScanLimitMemoryMonitor()
            // An active, resumed or paused scan is ended and captured before the stream is flagged
            // to stop below.
            if (SharedEventHub.state27.value == ScanStatus.StartScan || SharedEventHub.state27.value == ScanStatus.ResumeScan || SharedEventHub.state27.value == ScanStatus.Pausing) {
                if (NewCameraMgr.getInstance().previousProject == "1") {
                    stopGlobalMarkerScan()
                }
                SharedEventHub.state27.postValue(ScanStatus.EndScan)
                ScanManageSdkProcessor.screenCapture()
                updateScanScreenShot()
            }
            CameraSdkProcessor.setStopStreamFlag()
            if (NewCameraMgr.getInstance().connectedSerial == e.serialNum) {
                resetSomeSettingConfig()
                // Dismissing the dialog first keeps only one check-connect dialog on screen and
                // referenced.
                showDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        showDialog = null
                    }
                }
                showDialog = DialogUtil.showCheckConnectDialog(
                    requireContext(), GlobalViewClickHandlerB(9))
            }
            // A serial of "9999" gets the check-connect dialog even when it is not the connected
            // serial. If both checks match, this dialog replaces the one just shown.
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
                // Runs 100 ms after the connect handling above has been queued.
                BaseApplication.instance.mainHandler?.postDelayed(BaseVmRunDispatcher(this, e, 2), 100)
            }
        }
    }

    private fun onDeviceConnectRouted(e: ConnectInfo) {
        // With no connected serial, the camera is opened unless the back-scan page is active.
        if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedSerial)) {
            if (CommonConfig.isBackScanPage) {
                return
            }
            mViewModule.openCameraForConnect(requireActivity())
        } else if (NewCameraMgr.getInstance().connectedSerial == e.serialNum) {
            if (e.isConnected) {
                if (NewCameraMgr.getInstance().connectedSerial == e.serialNum) {
                    SharedEventHub.state32.postValue(true)
                    CoroutineLauncher.launch(CoroutineDispatchers.IO, block = DismissShowDialogTask(
                        this
                    ))
                } else {
                    return
                }
            }
        } else {
            // A connect from a serial other than the recorded one also sets state32 and dismisses
            // the dialog.
            if (e.isConnected) {
                if (TextUtils.isEmpty(NewCameraMgr.getInstance().connectedSerial)) {
                    return
                }
                SharedEventHub.state32.postValue(true)
                CoroutineLauncher.launch(
                    CoroutineDispatchers.IO,
                    block = DismissShowDialogFallbackTask(this)
                )
            } else {
                return
            }
        }
    }

    private fun registerDeviceKeyEventListener() {
        SharedEventHub.state38.observeInFragment(this, ScanPanelStatusObserverRouter(this, 2))
        SharedEventHub.state39.observeInFragment(this, ScanPanelObserverThirdRouter(this, 2))
        SharedEventHub.state40.observeInFragment(this,  ScanPanelObserverFourthRouter(this, 1))
        SharedEventHub.state41.observeInFragment(this, ScanPanelObserverFifthRouter(this, 2))
        SharedEventHub.state42.observeInFragment(this, ScanPanelChangeDispatcher(this, 4))
        SharedEventHub.state43.observeInFragment(this,  ScanPanelObserverRouter(this, 3))
        SharedEventHub.state44.observeInFragment(this, ScanPanelStatusObserverRouter(this, 3))
    }

    private fun onDepthGainStep(integer: Int?) {
        // Key actions are ignored while state32 is true, which onDeviceConnectRouted sets on
        // connect.
        if (SharedEventHub.state32.value == true) {
            return
        }
        val doAction = DepthGainAction(this, integer)
        // Depth auto exposure is switched off first and the step runs 500 ms later. If
        // App.currentInstance is null, the step never runs.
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

    private fun onLaserStep(integer: Int?) {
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

    private fun onKeyUp(v: Void?) {
        if (SharedEventHub.state32.value == true) {
            return
        }
        val doUpAction = UpAction(this)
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

    private fun onKeyDown(v: Void?) {
        if (SharedEventHub.state32.value == true) {
            return
        }
        val doDownAction = DownAction(this)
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

}
