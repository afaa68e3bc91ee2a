package com.garvevo.revoscan.logic;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import handlers.CameraManagerHolder;
import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.camerasdk.GyroInfo;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.revoscan.bean.ScanReopenMode;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import app.scan.process.ExposureRetryTimer;
import app.scan.process.LaserExposureCallback;
import app.scan.process.LineScanSampler;
import task.DispatchRunnable;
import app.common.LogUtil;
import app.common.SettingsStore;

/**
 * Camera manager that tracks the connected scanner, frame and stream state, and the USB monitor
 * that must be torn down in a fixed order.
 */
public final class NewCameraMgr extends ScanProjectBase {

    public class UsbReceived extends BroadcastReceiver {
        public static final int DEFAULT_ID = 0;

        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtil.info("UsbReceived onReceive-----" + intent.getAction());
            // handle the USB event off the main thread
            new Thread(new DispatchRunnable(2, this, intent)).start();
        }
    }

    public static NewCameraMgr instance;
    public GyroInfo gyroInfo;
    public ExecutorService executor;
    public byte[] frameBuffer;
    public boolean formatPending;
    public volatile FrameFormatType frameFormat;
    public long frameStartTime;
    public long frameEndTime;
    public int frameCount;
    public byte[] depthBytes;
    public long lastFrameTime;
    public byte[] colorBytes;
    public long scanStartTime;
    public int[] depthSize;
    public long scanEndTime;
    public int[] colorSize;
    public long totalFrameTime;
    public short[] depthValues;
    public int imageWidth;
    public byte[] irBytes;
    public int imageHeight;
    public int[] irSize;
    public int droppedFrames;
    public long lastUpdateTime;
    public int frameIndex;
    public ScannerInfo scannerInfo;
    public ExposureRetryTimer exposureRetryTimer;
    public PipelineSteps listener;
    public String connectedCameraId;
    public UsbManager usbManager;
    public UsbReceived usbReceiver;
    public PendingIntent permissionIntent;
    public float workDistance;
    public int scanMode;
    public boolean highPerformance;
    public volatile int frameTimeout = 27000;
    public final Object frameLock = new Object();
    public final AtomicBoolean processing = new AtomicBoolean(false);
    public boolean streamOpened = false;
    public boolean streamStarted = false;
    public boolean streamPaused = false;
    public int depthStreamIndex = -1;
    public int colorStreamIndex = -1;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public long lastFrameTimestamp = 0L;
    public final Object scanLock = new Object();
    public int skippedFrames = 0;
    public int receivedFrames = 0;
    public int depthMin = -1;
    public int depthMax = -1;
    public int activeProjectIndex = -1;
    public LineScanSampler depthSampler = new LineScanSampler();
    public LineScanSampler colorSampler = new LineScanSampler();
    public int retryCount = 0;
    public boolean isScanInitialized = false;
    public boolean ready = true;
    public boolean monitorRunning = false; // monitor usb device status, free resources
    public volatile boolean previewing = false;
    public volatile boolean processingFrame = false;
    public volatile int waitCount = 0;
    public volatile boolean workDistanceEnabled = false;
    public volatile long lastProcessTime = 0L;
    public volatile boolean stopping = false;
    public boolean exportInProgress = false;
    public ScanReopenMode reopenMode = ScanReopenMode.CONTINUE_SCAN; // default
    public boolean hasWarnedExposure = false;
    public float depthScale = 1.0F;
    public int markDepthMin = 120;
    public int markDepthMax = 300;
    public volatile ScanSurfaceType scanSurfaceType = null;
    public volatile FrameFormatType targetFrameFormat = null;
    public AccuracyMode accuracyMode = null;

    /**
     * Teardown task that ends USB monitoring. Any exception is caught and printed, so
     * monitorRunning is always cleared, but stopRequested stays set if an earlier step threw.
     */
    public Runnable stopMonitorTask = new Runnable() {
        @Override
        public final void run() {
            LogUtil.info("stopMonitor start");
            try {
                // Unregistering first stops further USB broadcasts from dispatching work while the
                // SDK is being shut down. Nulling the field keeps a second run from unregistering
                // it twice.
                if (usbReceiver != null) {
                    BaseApplication.instance.unregisterReceiver(usbReceiver);
                    usbReceiver = null;
                }
                CameraSdkProcessor.stopCameraStreamAll(); // first, stop usb stream
                CameraSdkProcessor.disconnect(); // second, usb disconnect
                // A value of -1 means no camera descriptor is registered. Resetting it afterwards
                // makes the removal happen at most once per registration.
                if (activeProjectIndex != -1) {
                    CameraSdkProcessor.removeUsbCameraFd(activeProjectIndex);
                    activeProjectIndex = -1;
                }
                CameraSdkProcessor.onDestroy(); // third, release resources
                stopRequested = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            monitorRunning = false;
        }
    };

    public int currentOperationMode = 0;
    public boolean firstScan = true;

    public final SpeckleFrameRateChecker cameraController =
            new SpeckleFrameRateChecker(
                    new androidx.appcompat.view.a_2(),
                    new CameraManagerHolder(this, 7),
                    new LaserExposureCallback(this));

    /**
     * SDK callback for attach and detach events. An event with null info is ignored entirely,
     * including a disconnect.
     */
    public final CameraSdkProcessor.CameraChangeCallback cameraChangeCallback =
            new CameraSdkProcessor.CameraChangeCallback() {
                @Override
                public final void onCameraChange(int id, ScannerInfo info) {
                    LogUtil.info("jniCallBack, id:" + id);
                    if (info == null) return;
                    // id 1 means a device was connected, anything else a disconnect
                    if (id == 1) {
                        LogUtil.info("device connected, serial:"
                                + info.getSerial() + ", name:" + info.getName());
                        // The serial is persisted so the connected camera id is kept in the
                        // settings store as well as in memory.
                        scannerInfo = info;
                        connectedCameraId = info.getSerial();
                        SettingsStore.setString("connectedCameraId", connectedCameraId);
                        paused = true;
                        // Listeners are iterated over a copy, so a callback may add or remove
                        // listeners without breaking the loop. Null entries are skipped.
                        for (ScannerCallback callback : new ArrayList<>(scannerList)) {
                            if (callback == null) continue;
                            callback.onScannerAttached(scannerInfo);
                        }
                    } else {
                        LogUtil.info("device disconnect, serial:"
                                + info.getSerial() + ", connectedCameraId:" + connectedCameraId);
                        // Listeners are told of a detach only when the serial matches the attached
                        // camera and paused is still set from the connect. A repeated disconnect,
                        // or one for another device, therefore produces no second notification.
                        if (TextUtils.equals(info.getSerial(), connectedCameraId) && paused) {
                            LogUtil.info("device disconnect, in-------");
                            paused = false;
                            lastError = null;
                            for (ScannerCallback callback : new ArrayList<>(scannerList)) {
                                if (callback == null) continue;
                                callback.onScannerDetached(scannerInfo);
                            }
                        }
                        // Cleared on every disconnect, even one that matched no attached camera,
                        // so the stored id never outlives a disconnect event.
                        connectedCameraId = "";
                        SettingsStore.setString("connectedCameraId", "");
                        // The accuracy mode is dropped with the camera and must be set again for
                        // the next device.
                        accuracyMode = null;
                    }
                }
            };
}
