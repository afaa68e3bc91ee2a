package com.garvevo.revoscan.logic;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.ConnectMode;
import com.garvevo.module.camerasdk.LedCtrlMode;
import com.garvevo.module.camerasdk.LedParam;
import com.garvevo.module.camerasdk.LedType;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.DepthExposureBean;
import com.garvevo.revoscan.bean.ScanReopenMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import app.scan.process.ExposureRetryTimer;
import app.scan.process.LineScanSampler;
import app.scan.process.DalnomexFileFilter;
import app.display.DeviceModel;
import app.common.LogUtil;
import app.common.SettingsStore;
import app.livedata.SharedEventHub;
import app.core.LaserParamController;
import dalnomex.scan.DalnomexFileParser;
import app.device.CoroutineLauncher;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 相机初始化，扫描准备的逻辑
 */
public final class NewCameraMgr extends ScanProjectBase {

    public static NewCameraMgr instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ScannerInfo scannerInfo;
    public byte[] frameBuffer;
    public UsbReceived usbReceiver;
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public ExposureRetryTimer connection;//断连监控
    public ExecutorService executor;
    public String deviceId;
    public final Object lock = new Object();
    public final AtomicBoolean drainRunning = new AtomicBoolean(false);
    public long lastOperationTime = 0L;
    public final Object stateLock = new Object();
    public int lastState = -1;

    public final void syncLineLaserExposure() {
        // Exposure is capped at 5 for RANGE3_PRO and at 10 for every other model.
        int max = scanConfig == DeviceModel.RANGE3_PRO ? 5 : 10;
        DepthExposureBean curDepthExposure = CommonConfig.curDepthExposure;
        // A positive rangeStart wins over the current depth exposure, and 1 is used when no depth
        // exposure is set. For example, RANGE3_PRO with rangeStart 8 gives 5.
        int exp = rangeStart > 0
                ? Math.min(max, rangeStart)
                : Math.min(max, curDepthExposure != null
                ? curDepthExposure.getExposure() : 1);
        // A positive lastRangeEnd is capped at the maximum laser luminance. Without it, the
        // current laser level is passed through with no cap.
        int laser = lastRangeEnd > 0
                ? Math.min(LaserParamController.getMaxLaserLum(), lastRangeEnd)
                : LaserParamController.Holder.INSTANCE.getLaserLevel();
        // This keeps the exposure fed to the SDK at least 1, so a stored exposure of 0 or a
        // negative one becomes 1.
        CameraSdkProcessor.syncLineLaserAutoExposureFeed(Math.max(1, exp), laser);
    }

    public int depthRotateAngle;

    public float depthScale;

    public boolean exportInProgress = false;

    public int rangeStart = -1;
    public int lastRangeEnd = -1;

    /**
     * Indexes 1 to 7 map to grid intervals of increasing size. Any other index only logs and
     * leaves the interval unchanged.
     */
    public static void setFDGridIntervalByIndex(NewCameraMgr mgr, int index) {
        LogUtil.info("setFDGridIntervalByIndex =" + index);
        switch (index) {
            case 1:
                ScanManageSdkProcessor.setFDGridInterval(1, 1);
                break;
            case 2:
                ScanManageSdkProcessor.setFDGridInterval(1, 2);
                break;
            case 3:
                ScanManageSdkProcessor.setFDGridInterval(2, 2);
                break;
            case 4:
                ScanManageSdkProcessor.setFDGridInterval(2, 3);
                break;
            case 5:
                ScanManageSdkProcessor.setFDGridInterval(3, 3);
                break;
            case 6:
                ScanManageSdkProcessor.setFDGridInterval(3, 4);
                break;
            case 7:
                ScanManageSdkProcessor.setFDGridInterval(4, 4);

                break;
        }
    }

    /**
     * NaN, the infinities, zero and negative values all take the fallback. 0.005 itself passes
     * unchanged, while 0.001 becomes 0.1.
     */
    public static float normalizeDepthScaleForSdk(float depthScale) {
        // Fall back to 0.1 when the scale is not finite or below 0.005.
        if (Float.isFinite(depthScale) && depthScale >= 0.005f) {
            return depthScale;
        }
        float fallback = 0.1f;
        LogUtil.warn("normalizeDepthScaleForSdk raw=" + depthScale + " -> " + fallback);
        return fallback;
    }

    public static void closeLaser() {
        WorkParm workParm = new WorkParm();

        LedParam ledParam = new LedParam();

        ledParam.setType(LedType.LED_TYPE_LASER);
        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_CLOSE);
        workParm.setLedParam(ledParam);
        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm);
        LogUtil.info("open laser!");
    }

    /**
     * The instance is created on the first call and the same one is returned afterwards.
     */
    public static NewCameraMgr getInstance() {
        if (instance == null)
            instance = new NewCameraMgr();
        return instance;
    }

    /**
     * A pitch above 0.05 from the scan info is used first. Otherwise the first matching file in
     * the project directory is tried. A result of 0 means no usable pitch was found.
     */
    public static double getPointPitch(String currentProject, Revo6Info.ScanInfo info) {
        if (info != null && info.scanPreviewPointPitch > 0.05) {
            return info.scanPreviewPointPitch;
        }
        if (TextUtils.isEmpty(currentProject)) {
            return 0;
        }
        File file = new File(currentProject);
        // listFiles returns null when the path is not a directory or cannot be read, and that case
        // falls through to 0.
        File[] files = file.listFiles(new DalnomexFileFilter());
        if (files != null && files.length > 0) {
            DalnomexFileParser.ScanData scanData = DalnomexFileParser.parseFile(files[0]);
            if (scanData != null && scanData.previewPointPitch > 0.05) {
                return scanData.previewPointPitch;
            }
        }
        return 0;
    }

    /**
     * Returns true when no connection info has been posted yet, when the device is not connected,
     * or when it is connected by something other than USB.
     */
    public static boolean isUsbDisconnected() {
        ConnectInfo newState = SharedEventHub.getConnectInfo().getValue();
        return newState == null || !newState.isConnected() || newState.getConnectMode() != ConnectMode.CONNECT_MODE_USB;
    }

    public static void openLaser() {
        WorkParm workParm = new WorkParm();

        LedParam ledParam = new LedParam();

        ledParam.setType(LedType.LED_TYPE_LASER);
        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);
        workParm.setLedParam(ledParam);
        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm);
        LogUtil.info("open laser!");
    }

    public static void openIrLed() {
        WorkParm workParm = new WorkParm();LedParam ledParam = new LedParam();ledParam.setType(LedType.LED_TYPE_IR);ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);workParm.setLedParam(ledParam);CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm);
    }

    public static void sleepShort() {
        try {
            // The interrupt flag is restored below so callers can still see the interruption.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * onReceive runs on the main thread, so each broadcast is handled on a new thread to keep the
     * disconnect and reconnect off it. Every attach or detach event with a known camera id
     * disconnects and then reconnects. Accessory events use the two-argument connectCamera and
     * device events use the three-argument one. Errors are logged and not rethrown.
     */
    public class UsbReceived extends BroadcastReceiver {

        public static final int DEFAULT_VALUE = 0;

        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtil.info("UsbReceived onReceive-----" + intent.getAction());
            new Thread(() -> {
                try {
                    String action = intent.getAction();
                    if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)) {
                        if (!TextUtils.isEmpty(connectedCameraId)) {
                            LogUtil.warn("UsbManager.ACTION_USB_ACCESSORY_DETACHED, stop connect camera=" + connectedCameraId);
                            ACameraManager.getInstance().disconnect(connectedCameraId);
                            ACameraManager.getInstance().connectCamera(connectedCameraId, true);
                        }
                    } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        if (!TextUtils.isEmpty(connectedCameraId)) {
                            LogUtil.warn("UsbManager.ACTION_USB_DEVICE_DETACHED, stop connect camera=" + connectedCameraId);
                            ACameraManager.getInstance().disconnect(connectedCameraId);
                            ACameraManager.getInstance().connectCamera(connectedCameraId, true, true);
                        }
                    } else if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED.equals(action)) {
                        if (!TextUtils.isEmpty(connectedCameraId)) {
                            LogUtil.warn("UsbManager.ACTION_USB_ACCESSORY_ATTACHED, stop connect camera=" + connectedCameraId);
                            ACameraManager.getInstance().disconnect(connectedCameraId);
                            ACameraManager.getInstance().connectCamera(connectedCameraId, true);
                        }
                    } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                        if (!TextUtils.isEmpty(connectedCameraId)) {
                            LogUtil.warn("UsbManager.ACTION_USB_DEVICE_ATTACHED, stop connect camera=" + connectedCameraId);
                            ACameraManager.getInstance().disconnect(connectedCameraId);
                            ACameraManager.getInstance().connectCamera(connectedCameraId, true, true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error("UsbReceived error:" + e);
                }
            }).start();
        }
    }

    /**
     * The buffer and the executor are cleared together under lock. Nulling the executor makes a
     * second call do nothing but reset the flag. shutdownNow interrupts any running task.
     */
    public final void stopExecutor() {
        synchronized (lock) {
            frameBuffer = null;
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        }
        drainRunning.set(false);
    }

    public final void cancelTimer() {
        if (connection != null) {
            Log.d("Monitor", "cancle-------timer---");
            connection.cancel();
        }
    }

    public final void setGlobalMarkerSessionActive() {
        // pointCount holds a ScanMode ordinal, and the session is active only in GlobalMarker
        // mode.
        ScanManageSdkProcessor.setGlobalMarkerScanSessionActive(pointCount == ScanMode.GlobalMarker.ordinal());
    }

    /**
     * The color flag is set only in Texture mode, off the parallel-line surface, and when
     * previousProject is not "1".
     */
    public final void applyTextureFlag() {
        if (pointCount != ScanMode.Texture.ordinal()) return;
        if (depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) return;
        if (Objects.equals(previousProject, "1")) return;
        scanTime = 1;
        SettingsStore.setHasColor(true);
    }

    public final void applyExposureForSurface() {
        // This applies to the parallel-line surface only. It uses 25000 for single-side global
        // marker and 27000 otherwise.
        if (!isParallelLine()) return;
        setFrameTime(isGlobalMarkerSingleSide() ? 25000 : 27000);
    }

    public final boolean isGlobalMarkerSingleSide() {
        return pointCount == ScanMode.GlobalMarker.ordinal()
                && Objects.equals(previousProject, "1");
    }

    /**
     * All four conditions must hold: GlobalMarker mode, previousProject not "1", a non-empty
     * current project, and a supported serial.
     */
    public final boolean isGlobalMarkerMultiSide() {
        return pointCount == ScanMode.GlobalMarker.ordinal()
                && !Objects.equals(previousProject, "1")
                && !TextUtils.isEmpty(currentProject)
                && isSerialSupported();
    }

    public final boolean isSerialSupported() {
        // The serial is taken from cameraSerial first, then from scannerInfo, then from the last
        // serial posted to the event hub.
        String serial = cameraSerial;
        if (TextUtils.isEmpty(serial) && scannerInfo != null) serial = scannerInfo.getSerial();
        if (TextUtils.isEmpty(serial)) {
            serial = SharedEventHub.getScannerSerial().getValue();
        }
        return CoroutineLauncher.isSupportedSerial(serial);
    }

    public final boolean isParallelLine() {
        return surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE;
    }

    public final boolean isParallelLineSupported() {
        return CoroutineLauncher.supportsSurfaceTypes(scanConfig) && isParallelLine();
    }

    public final boolean isSpeckleOrParallel() {
        // Returns false whenever the scan config lacks surface-type support, whatever the surface.
        if (!CoroutineLauncher.supportsSurfaceTypes(scanConfig)) return false;
        ScanSurfaceType surfaceType = this.surfaceType;
        return surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE
                || isParallelLine();
    }

    public final boolean isGlobalMarkerModeOne() {
        return Objects.equals(previousProject, "1");
    }

    public int distanceInfoCount;
    public long startTime;

    public final void openCameraContinueScan(String projectName, ScanReopenMode mode) {
        LogUtil.info("=============== openCameraContinueScan reopenMode=" + mode + " " + scannerInfo);
        // Returns with no state change when no scanner info is set or the project name is empty.
        if (scannerInfo == null)
            return;
        if (TextUtils.isEmpty(projectName))
            return;
        // A null mode is treated as CONTINUE_SCAN.
        reopenMode = mode != null ? mode : ScanReopenMode.CONTINUE_SCAN;

        // Only continue and new scans clear the pending flag, and other modes keep it as it was.
        if (reopenMode == ScanReopenMode.CONTINUE_SCAN || reopenMode == ScanReopenMode.NEW_SCAN) {
            reopenPending = false;
        }
        createOrContinueProject(projectName);
    }

    public final void resetScanCounters(long now) {
        // lastFrameTime starts at now rather than 0, so the first frame interval is measured from
        // the reset.
        lastFrameTime = now;
        frameCount2 = 0;
        sumOnFrameMs = 0;
        elapsedTime = 0;
        lastReadyTime = 0;
        accumulatedFrameTime = 0;
        frameIndex2 = 0;
        depthReadyCount = 0;
        depthFrameIndex = 0;
        lastFrameStamp = 0;
        distanceInfoCount = 0;
    }

    public int frameCount2;
    public long sumOnFrameMs;
    public long elapsedTime;
    public long lastReadyTime;
    public long accumulatedFrameTime;
    public int frameIndex2;
    public int depthReadyCount;
    public int depthFrameIndex;
    public long lastFrameStamp;
    public long lastFrameTime;
    public LineScanSampler depthSmoother = new LineScanSampler();

    public ScanReopenMode reopenMode = ScanReopenMode.CONTINUE_SCAN;
    public boolean reopenPending = false;//是否挂起状态
    public int lastErrorCode = -1;

}
