/*
 * Relays scanner attach and detach events and BLE callbacks into SharedEventHub, and starts the
 * camera open and preview restart jobs. At init it adds a ScannerCallback to NewCameraMgr's
 * scanner list and a weakly held ScanPanelListener to BleManager; onCleared removes both. Each
 * open method uses the shared isOpenCameraIng guard, asks NewCameraMgr to open, then launches a
 * job in viewModelScope with this view model. Each restart path calls destroy then restartNewScan
 * on NewCameraMgr, and then posts previewRestarted.
 */
package com.garvevo.revoscan.vm

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import ble.manager.BleManager
import com.garvevo.common.base.viewmodule.BaseViewModule
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.ScannerInfo
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.bean.BleDevice
import com.garvevo.revoscan.bean.ConnectInfo
import com.garvevo.revoscan.bean.LoadingInfo
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.logic.NewCameraMgr
import com.garvevo.revoscan.logic.ScanProjectBase.ScannerCallback
import app.display.ContextUtils
import app.scanpanel.jobs.OpenCameraCoroutine
import app.scanpanel.jobs.OpenCameraNewGlobalMarkerJob
import app.scanpanel.jobs.OpenCameraOnConnectJob
import app.scanpanel.jobs.RestartCameraPreviewContinueScanJob
import app.scanpanel.jobs.RestartCameraPreviewJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import callback.BleCallback
import listener.DeviceEventListener
import app.livedata.SharedEventHub
import ipc.ExitPickerStore
import app.common.LogUtil
import app.common.SettingsStore
import java.lang.ref.WeakReference
import kotlin.math.absoluteValue

class ScanPanelViewModule : BaseViewModule() {

    val timeoutMillis = 30000L

    /**
     * Detach and attach times in epoch milliseconds, compared on each attach to tell a camera swap
     * from a fresh connect.
     */
    private var lastConnectTimestamp = 0L
    private var lastDisconnectTimestamp = 0L
    
    private val cameraConnectionListener: ScannerCallback = object : ScannerCallback {
        override fun onScannerAttached(scannerInfo: ScannerInfo) {
            lastConnectTimestamp = System.currentTimeMillis()
            LogUtil.info("lastConnectTimestamp $lastConnectTimestamp, lastDisConnectTimestamp $lastDisconnectTimestamp, delta ${(lastConnectTimestamp-lastDisconnectTimestamp)}")
            // A swap is an attach within 500 ms of the last detach. For example, detach at 10000
            // and attach at 10300 gives a delta of 300, so this is true. On the first attach the
            // detach time is still 0, so the delta is huge and this is false.
            CommonConfig.isChangingCamera = (lastConnectTimestamp-lastDisconnectTimestamp).absoluteValue < 500
            LogUtil.info("isChangingCamera ${CommonConfig.isChangingCamera}")

            LogUtil.info("onConnectCamera ${scannerInfo.serial}, ${scannerInfo.connectMode}, ${scannerInfo.firmwareVersion}")
            SharedEventHub.connectInfo.postValue(
                ConnectInfo(
                    true,
                    scannerInfo.serial,
                    scannerInfo.connectMode,
                    scannerInfo.firmwareVersion
                )
            )
        }

        override fun onScannerDetached(scannerInfo: ScannerInfo) {
            LogUtil.info("onDisConnectCamera ${scannerInfo.serial}")
            lastDisconnectTimestamp = System.currentTimeMillis()
            // Both the connected and the disconnected state are set, so readers of either one see
            // the detach.
            NewCameraMgr.getInstance().setConnected(false)

            NewCameraMgr.getInstance().setDisconnected(true)
            SharedEventHub.connectInfo.postValue(
                ConnectInfo(
                    false,
                    scannerInfo.serial,
                    scannerInfo.connectMode,
                    scannerInfo.firmwareVersion
                )
            )
            // Clears any restart-in-progress indicator, because a preview restart cannot finish
            // once the scanner is gone.
            SharedEventHub.restartingPreview.postValue(false)
        }
    }
    private val scanPanelListener = ScanPanelListener()

    /**
     * The contains check keeps the callback from being added twice to the list.
     */
    init {
        NewCameraMgr.getInstance().getScannerList().let {
            if (!it.contains(cameraConnectionListener)) {
                it.add(cameraConnectionListener)
            }
        }
        // BleManager holds only a weak reference, so the listener stays alive only through the
        // scanPanelListener field of this view model.
        BleManager.getInstance().listeners.add(WeakReference<BleCallback>(scanPanelListener))
    }

    /**
     * A re-entry guard shared by all three open methods. After any one of them sets it, calls to
     * any of them return at once until it is set back to false.
     */
    var isOpenCameraIng = false
    fun openCamera(activity: FragmentActivity) {
        LogUtil.info("=============openCamera [GUARD] entry isOpenCameraIng=$isOpenCameraIng")
        if (isOpenCameraIng) {
            LogUtil.info("=============openCamera [GUARD] BLOCKED by isOpenCameraIng, return")
            return
        }
        isOpenCameraIng = true
        LogUtil.info("=============openCamera [GUARD] set isOpenCameraIng=true")
        // The manager is asked to open before the job is launched. The activity is passed weakly
        // so the manager does not keep it alive.
        NewCameraMgr.getInstance().openCamera(WeakReference(activity))
        viewModelScope.launch { OpenCameraCoroutine(this@ScanPanelViewModule) }
    }

    /** A new scan after the settings were reset: the camera is opened as for the first scan. */
    fun prepareScan(activity: FragmentActivity) = openCamera(activity)

    /** The user asked to try the camera again after it failed to open. */
    fun retryOpenCamera() {
        viewModelScope.launch { RestartCameraPreviewJob(this@ScanPanelViewModule).execute() }
    }

    /** Reopens the camera on the project being continued; returns once the preview is back. */
    suspend fun restartCameraPreviewContinueScan(projectName: String) {
        RestartCameraPreviewContinueScanJob(projectName).execute()
    }

    fun openCameraForGlobalMarker(activity: FragmentActivity) {
        LogUtil.info("=============openCameraNewGlobalMarkerProject")
        if (isOpenCameraIng) {
            LogUtil.info("[GainSync][VERIFY] openCameraNewGlobalMarkerProject blocked isOpenCameraIng=true")
            return
        }
        isOpenCameraIng = true
        NewCameraMgr.getInstance().openCameraNewGlobalMarkerProject(WeakReference(activity))
        // The job runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { OpenCameraNewGlobalMarkerJob(this@ScanPanelViewModule).execute() }
    }

    fun openCameraForConnect(activity: FragmentActivity) {
        LogUtil.info("=============openCameraForConnect [GUARD] entry isOpenCameraIng=$isOpenCameraIng")
        if (isOpenCameraIng) {
            LogUtil.info("=============openCameraForConnect [GUARD] BLOCKED by isOpenCameraIng, return")
            return
        }
        isOpenCameraIng = true
        LogUtil.info("=============openCameraForConnect [GUARD] set isOpenCameraIng=true")
        NewCameraMgr.getInstance().openCameraOnConnect(WeakReference(activity))
        // Shows the connecting loading state before the job starts.
        SharedEventHub.loadingInfo.postValue(
            LoadingInfo(true, ContextUtils.getString(R.string.ScannerConnecting))
        )
        viewModelScope.launch { OpenCameraOnConnectJob(this@ScanPanelViewModule).execute() }
    }

    fun restartCameraPreviewAfterNewScan(parallelLine: Boolean) {
        LogUtil.info("restartCameraPreviewAfterNewScan parallelLine=$parallelLine")
        LogUtil.info(
            "[GMFS] restartCameraPreviewAfterNewScan entry (NO clear) prevState=${ExitPickerStore.prevState} " +
                "prevPath=${ExitPickerStore.prevPath} mgr.state=${NewCameraMgr.getInstance().state} " +
                "mgr.path=${NewCameraMgr.getInstance().path} SP.scanMode=${SettingsStore.getScanMode()}"
        )
        // Posted before the background work starts so observers can show that a restart is in
        // progress.
        SharedEventHub.restartingPreview.postValue(true)
        viewModelScope.launch {
            // Runs on IO because destroy, restart and Thread.sleep all block.
            withContext(Dispatchers.IO) {
                NewCameraMgr.getInstance().destroyPreviousScanV2()
                if (parallelLine) {
                    // In parallel-line mode the stream is flagged to stop and paused, and then the
                    // thread waits 450 ms before the preview is torn down and rebuilt.
                    CameraSdkProcessor.setStopStreamFlag()
                    NewCameraMgr.getInstance().pauseStream()
                    try {
                        Thread.sleep(450)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                restartCameraPreviewSync()
                // A null value acts only as a "preview is back" signal.
                SharedEventHub.previewRestarted.postValue(null)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Undoes both registrations made in init.
        NewCameraMgr.getInstance().getScannerList().remove(cameraConnectionListener)
        BleManager.getInstance().removeListener(scanPanelListener)
    }

    suspend fun restartCameraPreview2() {
        LogUtil.info("=============restartCameraPreview2")
        restartCameraPreviewSync()
        // Suspends for 500 ms without blocking the thread before it signals that the preview is
        // back. The rebuild before it blocks on the caller's dispatcher.
        delay(500)
        SharedEventHub.previewRestarted.postValue(null)
        LogUtil.info("=============restartCameraPreview2")
    }

    fun restartCameraPreviewSync() {
        LogUtil.info("==================restartCameraPreviewSync====1")
        // The old camera session is destroyed before restartNewScan builds the new one.
        NewCameraMgr.getInstance().destroy()
        LogUtil.info("==================restartCameraPreviewSync====2")
        NewCameraMgr.getInstance().restartNewScan()
        LogUtil.info("==================restartCameraPreviewSync====3")
    }

    /**
     * Only camera release, streaming and preview changes are forwarded to SharedEventHub. All
     * other BLE callbacks are ignored.
     */
    class ScanPanelListener : DeviceEventListener {
        override fun onScanDevice(device: BleDevice) {
        }

        override fun onConnected(device: BleDevice) {
        }

        override fun onDisconnected(device: BleDevice) {
        }

        override fun onScanStarted() {
        }

        override fun onScanStopped() {
        }

        override fun onBleReset() {
        }

        override fun onBleAvailable(available: Boolean) {
        }

        override fun onServicesReady(device: BleDevice) {
        }

        override fun onCameraReleased() {
            // A release is reported only while NewCameraMgr still counts the camera as opened.
            if (NewCameraMgr.getInstance().isCameraOpened) {
                SharedEventHub.cameraReleased.postValue(null)
            }
        }

        override fun onStreamingChanged(started: Boolean) {
            SharedEventHub.streamingChanged.postValue(started)
        }

        override fun onPreviewChanged(isOpen: Boolean) {
            SharedEventHub.previewChanged.postValue(isOpen)
        }

        override fun onSettingChanged(show: Boolean) {
        }
    }
}
