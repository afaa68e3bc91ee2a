package com.garvevo.revoscan.logic;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.LedCtrlMode;
import com.garvevo.module.camerasdk.LedParam;
import com.garvevo.module.camerasdk.LedType;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanmanange.ScanStep;
import com.garvevo.module.scanmanange.SourceType;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.ui.dialog.RgbCameraSettingHandle;
import app.scan.process.LaserExposureCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.display.ScanParamSource;
import app.display.DeviceModel;
import app.display.FileUtils2;

import app.common.LogUtil;
import app.common.SettingsStore;
import debug.DebugLog;
import app.device.CameraModelUtil;
import app.scan.util.ScanHelper;
import json.JsonParser;
import app.livedata.SharedEventHub;
import app.core.MediaPlayerCache;
import app.core.LaserParamController;
import app.scan.process.ExposureTables;

/**
 * 相机管理：USB 连接、扫描启动、补光灯与 ROI 自动曝光控制。
 */
public final class NewCameraMgr extends ScanProjectBase {

    public static NewCameraMgr instance;
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public ScannerInfo scannerInfo;
    public String connectedCameraId;
    /**
     * Holds the file descriptor of the opened USB camera, or -1 before any connection.
     */
    public int activeProjectIndex = -1;
    public volatile boolean isPreviewing = false;
    public int distanceInfoCount;
    public long accumulatedFrameTime;
    public long lastFrameTime;
    public final Object lock = new Object();
    public boolean markerFrameReady = false;

    public long lastReadyTime;
    public float depthScale;
    public int depthRotateAngle;

    /**
     * -1 on both ends marks that no exposure range is cached. Both are reset whenever line-laser
     * auto exposure is set up or torn down.
     */
    public int lastRangeStart = -1;
    public int lastRangeEnd = -1;
    public long lastOperationTime = 0L;

    /**
     * Guards distanceInfoCount and the frame timing sums, which are updated from SDK callbacks.
     */
    public final Object distanceLock = new Object();
    public long elapsedTime;
    public long sumOnFrameMs;
    public int frameCount2;
    public int frameIndex2;

    public int blockedCount = 0;
    public int lastMarker = -1;

    public int[] argbPixels2;
    public int[] argbPixels;
    public boolean fusedFrameReady = false;
    /**
     * Handles only distance notifications. The counter is incremented under distanceLock and only
     * in speckle or parallel mode. The distance itself is posted in every mode.
     */
    public final ScanManageSdkProcessor.JNINotifyUserCallBack notifyCallback = notifyUser -> {
        if (notifyUser == null) return;
        switch (notifyUser.getNotify()) {
            case NOTIFY_TYPE_DISTANCE_INFO:
                if (isSpeckleOrParallel()) {
                    synchronized (distanceLock) {
                        distanceInfoCount++;
                    }
                }
                ((UnPeekLiveData) SharedEventHub.distanceInfo.getValue()).postValue(notifyUser.getDistance());
                break;
            default:
                break;
        }
    };

    /**
     * Accumulates frame timing under distanceLock, and only in speckle or parallel mode.
     * lastReadyTime is summed over calls rather than holding the latest start.
     */
    public static void accumulateSample(NewCameraMgr mgr, long onFrameMs, long elapsed, long start) {
        if (mgr.isSpeckleOrParallel()) {
            synchronized (mgr.distanceLock) {
                mgr.frameCount2++;
                mgr.sumOnFrameMs += onFrameMs;
                mgr.elapsedTime += elapsed;
                mgr.lastReadyTime += start;
                mgr.logFrameStats();
            }
        }
    }

    /**
     * A missing scan info is replaced by a new one. A paramIndex of 0 is raised to 1 and saved
     * before scanning starts.
     */
    public static void startScanSession(NewCameraMgr mgr) {
        Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
        if (scanInfo == null) scanInfo = new Revo6Info.ScanInfo();
        if (scanInfo.paramIndex == 0) {
            scanInfo.paramIndex = 1;
            ScanProjectSdkProcessor.setScanInfo(scanInfo);
            ScanProjectSdkProcessor.saveProject();
        }
        ScanManageSdkProcessor.startScan();
    }

    public static void startScanWithShutter(NewCameraMgr mgr, boolean shutterEnabled) {
        if (shutterEnabled) {
            // Shutter mode clears earlier scan outputs before starting. The sound and the single
            // shot run whether or not the shutter is enabled.
            mgr.clearScanOutputs(ScanStep.Scan);
            Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
            if (scanInfo == null) scanInfo = new Revo6Info.ScanInfo();
            if (scanInfo.paramIndex == 0) {
                scanInfo.paramIndex = 1;
                ScanProjectSdkProcessor.setScanInfo(scanInfo);
                ScanProjectSdkProcessor.saveProject();
            }
            ScanManageSdkProcessor.startScan();
        }
        // 播放拍照提示音；首次播放时从 assets 加载并缓存 MediaPlayer
        MediaPlayerCache cache = MediaPlayerCache.Holder.INSTANCE;
        Context context = BaseApplication.instance;
        Log.d(cache.tag, "playAssetWordSound: try to play assets sound file. -> take_photo.mp3");
        MediaPlayer player = cache.players.get("take_photo.mp3");
        if (player == null) {
            AssetFileDescriptor descriptor = null;
            try {
                player = new MediaPlayer();
                descriptor = context.getApplicationContext().getAssets().openFd("take_photo.mp3");
                // The descriptor is closed in finally. MediaPlayer allows closing it once
                // setDataSource returns.
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                player.prepare();
                player.setLooping(false);
                // The player is cached only after prepare succeeds, so each later shot reuses it.
                cache.players.put("take_photo.mp3", player);
            } catch (Exception e) {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (Exception closeError) {
                        Log.e(cache.tag, "Exception close fd: ", closeError);
                    }
                }
            } finally {
                if (descriptor != null) {
                    try {
                        descriptor.close();
                    } catch (IOException closeError) {
                        Log.e(cache.tag, "Finally, close fd ", closeError);
                    }
                }
            }
        }
        if (player != null) {
            player.start();
        }
        SourceType type = SourceType.SOURCE_TYPE_UNKNOW;
        ScanManageSdkProcessor.singleShot(1);
    }

    public static void handleUsbReceived(NewCameraMgr mgr) {
        HashMap<String, UsbDevice> deviceList = mgr.usbManager.getDeviceList();
        LogUtil.info("UsbReceived-size start : " + deviceList.size());
        if (!deviceList.isEmpty()) {
            LogUtil.info("UsbReceived-size " + deviceList.size());
            Set<Map.Entry<String, UsbDevice>> entries = deviceList.entrySet();
            ArrayList<UsbDevice> devices = new ArrayList<>();
            for (Map.Entry<String, UsbDevice> entry : entries) {
                UsbDevice usbDevice = entry.getValue();
                String key = entry.getKey();
                devices.add(usbDevice);
            }
            // 仅在连接了唯一一台设备时处理
            if (devices.size() == 1) {
                if (mgr.usbManager.hasPermission(devices.get(0))) {
                    LogUtil.info("Test--UsbReceived", "hasPermission---");
                    UsbDeviceConnection connection = mgr.usbManager.openDevice(devices.get(0));
                    if (connection != null) {
                        // activeProjectIndex receives the USB connection's file descriptor. It
                        // keeps its previous value when openDevice returns null.
                        mgr.activeProjectIndex = connection.getFileDescriptor();
                        CameraSdkProcessor.addUsbCameraFd(mgr.activeProjectIndex);
                    }
                } else {
                    LogUtil.info("Test--UsbReceived", "requestPermission--111-");
                    mgr.openCameraWhenPermitted(devices.get(0));
                }
            }
        }
    }

    /**
     * 应用 ROI 自动曝光：非高精度型号直接按深度自动曝光开关处理；
     * 平行线激光 + Marker/GlobalMarker 走线激光自动曝光，否则按散斑曝光范围启动。
     */
    public final void applyRoiAutoExposure() {
        LogUtil.info("[SpeckleAE][APPLY_ROI] entry depthAuto=" + CommonConfig.isDepthAutoExposure
                + " hd=" + ScanHelper.isHdModel(scanConfig) + " lineLaser=" + isParallelLineSupported());
        if (!ScanHelper.isHdModel(scanConfig)) {
            CameraSdkProcessor.startROIAutoExposure(CommonConfig.isDepthAutoExposure);
            return;
        }
        boolean isLs = isParallelLineSupported() && (scanMode == ScanMode.Marker.ordinal() || scanMode == ScanMode.GlobalMarker.ordinal());
        // With depth auto exposure off, an active line-laser session is torn down first. That
        // means clearing the cached range, reopening the laser unless in single-side global marker
        // mode, and leaving line-scan laser mode. ROI auto exposure is then stopped in every case.
        if (!CommonConfig.isDepthAutoExposure) {
            if (fusedFrameReady) {
                fusedFrameReady = false;
                lastRangeStart = -1;
                lastRangeEnd = -1;
                if (!isGlobalMarkerSingleSide()) {
                    openLaser();
                }
                LaserParamController.Holder.INSTANCE.applyLineScanLaser(false);
                CameraSdkProcessor.startROIAutoExposure(false);
            }
            CameraSdkProcessor.startROIAutoExposure(false);
            return;
        }
        if (isLs) {
            boolean lsOk = isParallelLineSupported() && (scanMode == ScanMode.Marker.ordinal() || scanMode == ScanMode.GlobalMarker.ordinal());
            if (!lsOk) {
                return;
            }
            // Full line-laser setup runs only while fusedFrameReady is false. Once a start
            // succeeds, later calls only resync the exposure (see the final
            // syncLineLaserExposure).
            if (!fusedFrameReady) {
                CameraSdkProcessor.startROIAutoExposure(false);
                fusedFrameReady = false;
                String ledCode = ScanHelper.extractCode(projectName);
                String baseDir = PathConfig.PATH_MAIN_PARAM;
                if (baseDir == null || baseDir.isEmpty()) {
                    baseDir = PathConfig.PATH_MAIN_PARAM;
                }
                // Drops one trailing slash but leaves a lone "/" intact, e.g. "/data/param/"
                // becomes "/data/param".
                if (baseDir != null && baseDir.endsWith("/") && baseDir.length() > 1) {
                    baseDir = baseDir.substring(0, baseDir.length() - 1);
                }
                String redDir = baseDir + "/red";
                String blueDir = baseDir + "/blue";
                String[] searchOrder;
                // LED code "0AF" looks in the blue directory first. Every other code tries red,
                // then the base directory, then blue.
                if ("0AF".equals(ledCode)) {
                    searchOrder = new String[]{blueDir, redDir, baseDir};
                } else {
                    searchOrder = new String[]{redDir, baseDir, blueDir};
                }
                // 取第一个含标定参数文件的目录，找不到时仍用基础目录
                String calibDir = baseDir;
                for (String dir : searchOrder) {
                    if (new File(dir + "/camparam.bin").exists() || new File(dir + "/camparam.yaml").exists()) {
                        calibDir = dir;
                        break;
                    }
                }
                boolean progressStarted = scanProgress == 1;
                LaserParamController controller = LaserParamController.Holder.INSTANCE;
                int maxLaserLum = LaserParamController.getMaxLaserLum();
                // RANGE3_PRO passes 11 and 5, other models pass 15 and 10. progressStarted is true
                // only when scanProgress equals 1.
                boolean lineConfigOk = CameraSdkProcessor.configureLineLaserAutoExposure(
                        calibDir,
                        scanConfig == DeviceModel.RANGE3_PRO ? 11 : 15,
                        scanConfig == DeviceModel.RANGE3_PRO ? 5 : 10,
                        maxLaserLum,
                        progressStarted);
                // On a configuration failure, fusedFrameReady stays false, so the next call
                // repeats the whole setup.
                if (!lineConfigOk) {
                    return;
                }
                lastRangeStart = -1;
                lastRangeEnd = -1;
                syncLineLaserExposure();
                // markerFrameReady is never reset here, so the exposure callback is registered at
                // most once per manager instance.
                if (!markerFrameReady) {
                    CameraSdkProcessor.setLineLaserAutoExposureCallback(new LaserExposureCallback(this));
                    markerFrameReady = true;
                }
                boolean roiOk = CameraSdkProcessor.startROIAutoExposure(true, scanMode, -1.0F, -1.0F);
                // fusedFrameReady is set only when the ROI start succeeds. The laser switches to
                // line-scan only in that case.
                if (roiOk) {
                    fusedFrameReady = true;
                    if (!isGlobalMarkerSingleSide()) {
                        openLaser();
                    }
                    controller.applyLineScanLaser(true);
                }
                return;
            }
            syncLineLaserExposure();
            return;
        }
        // Leaving the line-laser path with auto exposure on uses the same teardown before the
        // speckle/other start below.
        if (fusedFrameReady) {
            fusedFrameReady = false;
            lastRangeStart = -1;
            lastRangeEnd = -1;
            if (!isGlobalMarkerSingleSide()) {
                openLaser();
            }
            LaserParamController.Holder.INSTANCE.applyLineScanLaser(false);
            CameraSdkProcessor.startROIAutoExposure(false);
        }
        // Only speckle and speckle-stripe surfaces get an exposure range. Every other surface
        // starts with [-1, -1].
        boolean useThreshold = depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()
                || depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal();
        if (useThreshold) {
            LaserParamController controller = LaserParamController.Holder.INSTANCE;
            controller.lastExposure = -1;
            controller.lastBrightness = -1;
        }
        float[] range = new float[]{-1, -1};
        if (useThreshold) {
            int surface = depthFormat;
            Map<Integer, Integer> table = null;
            if (surface == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()) {
                table = ExposureTables.exposureByLevel;
            } else if (surface == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
                table = ExposureTables.thresholdByLevel;
            }
            if (table != null) {
                // Levels 1 and 10 give the lower and upper bound. A missing entry counts as 0.
                Integer minVal = table.get(1);
                Integer maxVal = table.get(10);
                int min = minVal != null ? minVal : 0;
                int max = maxVal != null ? maxVal : 0;
                // 设备参数表中有有效的 1 级 / 10 级曝光时优先使用
                ScanParamSource source = ScanHelper.getScanParamSource(projectName);
                int tableMin = source.getExposure(1, surface, min, false);
                int tableMax = source.getExposure(10, surface, max, false);
                // Device parameter values replace the table values only when both are positive.
                if (tableMin > 0 && tableMax > 0) {
                    min = tableMin;
                    max = tableMax;
                }
                // Keeps the range ordered, e.g. 900 and 300 become [300, 900].
                if (min > max) {
                    int tmp = min;
                    min = max;
                    max = tmp;
                }
                // If either bound is still zero or negative, the range stays [-1, -1].
                if (min > 0 && max > 0) {
                    range[0] = min;
                    range[1] = max;
                }
            }
        }
        boolean started = CameraSdkProcessor.startROIAutoExposure(true, scanMode, range[0], range[1]);
        if (useThreshold) {
            // The first argument is true only when fps equals the ScanObject.outdoor ordinal.
            CameraSdkProcessor.syncSpeckleAutoExposureExposeRange(
                    fps == ScanObject.outdoor.ordinal(),
                    0.0f);
        }
        LogUtil.info("[SpeckleAE][APPLY_ROI] start ok=" + started + " surface=" + depthFormat
                + " mode=" + scanMode + " expose=[" + range[0] + "," + range[1] + "] speckle=" + useThreshold);
    }

    /**
     * 在扫描中显示工程目录下 fuse.mkf 的标志点；成功后更新子工程信息，可选地通知界面。
     */
    public final void applyGlobalMarkerPack(String sourceCheckProjectPath, boolean displayAfterShow) {
        // Does nothing outside multi-side global marker mode or when fuse.mkf is absent.
        if (!isGlobalMarkerMultiSide()) return;
        String mkfPath = sourceCheckProjectPath + "/fuse.mkf";
        boolean mkfExists = FileUtils2.fileExists(mkfPath);
        LogUtil.info("[GlobalMarkerPack] applyGlobalMarkerPack registMode=2(GLOBAL_PACK) mkfExists="
                + mkfExists + " path=" + mkfPath);
        if (!mkfExists) {
            LogUtil.info("[GlobalMarkerPack] applyGlobalMarkerPack SKIP mkf missing");
            return;
        }
        boolean ret = ScanManageSdkProcessor.pgrInScanShowMarkers(mkfPath, false, true);
        LogUtil.info("[GlobalMarkerPack] applyGlobalMarkerPack pgrInScanShowRet=" + ret);
        if (ret) {
            // The sub-project path is stored only after the markers were shown and the project
            // info could be built.
            ProjectInfoBean es = ScanProjectBase.buildProjectInfo(currentProject);
            if (es != null) {
                SettingsStore.setFrameSubProjectPath(new JsonParser().toJson(es));
            }
            if (displayAfterShow) {
                SharedEventHub.getGlobalMarkerPackShownEvent().postValue(null);
            }
        }
    }

    /**
     * 清除当前工程的扫描数据与标志点缓存，并将会话切回 Marker 模式；没有当前工程时返回 false。
     */
    public final boolean resetGlobalPackSession() {
        // A reset happens only when lastError is non-empty. Exceptions from remove are logged and
        // the reset still proceeds, so this returns true even if removal failed.
        boolean firstTouchReset = false;
        if (!TextUtils.isEmpty(lastError)) {
            try {
                ScanManageSdkProcessor.remove();
                ScanManageSdkProcessor.remove();
            } catch (Exception t) {
                LogUtil.error("ScanManageSdkProcessor.remove failed: " + t.getMessage());
            }
            firstTouchReset = true;
        }
        if (!firstTouchReset) {
            return false;
        }
        // Steps in order: delete the cache, raw_preview.ply and preview.png, then zero the scan
        // counters and global-marker flags. After that, delete both marker files, and finally
        // switch the saved scan mode, the scanMode field and the settings to Marker.
        scanSessionState = 0;
        String proj = ScanProjectBase.getProjectDir(lastError);
        String cacheDir = proj + "/cache";
        if (FileUtils2.fileExists(cacheDir)) {
            FileUtils2.deletePath(cacheDir);
        }
        String rawPlyPath = proj + "/raw_preview.ply";
        if (FileUtils2.fileExists(rawPlyPath)) {
            FileUtils2.deletePath(rawPlyPath);
        }
        String previewPngPath = proj + "/preview.png";
        if (FileUtils2.fileExists(previewPngPath)) {
            FileUtils2.deletePath(previewPngPath);
        }
        Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
        if (scanInfo != null) {
            scanInfo.vfCount = 0;
            scanInfo.onlineGlobalLineFusion = false;
            scanInfo.isGlobalMarkerBasedScan = false;
            ScanProjectSdkProcessor.setScanInfo(scanInfo);
            ScanProjectSdkProcessor.saveProject();
        }
        String frameDir = ScanProjectBase.getProjectDir(lastError);
        String frameMkfPath = frameDir + "/fuse.mkf";
        if (FileUtils2.fileExists(frameMkfPath)) {
            FileUtils2.deletePath(frameMkfPath);
        }
        String mkfPath = frameDir + "/marker_framework.mkf";
        if (FileUtils2.fileExists(mkfPath)) {
            FileUtils2.deletePath(mkfPath);
        }
        // Scan info is read again because the earlier block has already saved a modified copy.
        Revo6Info.ScanInfo scanInfo2 = ScanProjectSdkProcessor.getScanInfo();
        if (scanInfo2 != null) {
            scanInfo2.scanMode = ScanMode.Marker.ordinal();
            ScanProjectSdkProcessor.setScanInfo(scanInfo2);
            ScanProjectSdkProcessor.saveProject();
        }
        LogUtil.info("[GMFS] applyGlobalPackLineScanSessionResetForMarkerSplicingMode 4-FIELD DOWNGRADE prevScanMode="
                + scanMode + " -> Marker, surface=" + depthFormat + ", isLineScan=" + isParallelLine());
        ScanMode mode = ScanMode.Marker;
        scanMode = mode.ordinal();
        SettingsStore.setScanMode(mode.ordinal());
        // Clears the current and previous project and the stored sub-project path, so no earlier
        // frame project is reused after the downgrade.
        currentProject = null;
        previousProject = "";
        SettingsStore.setFrameSubProjectPath("");
        CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1 = true;
        setGlobalMarkerSessionActive();
        return true;
    }

    /**
     * 平行线扫描时配置补光灯与激光：按 LED 代码选择红/蓝补光控制，再开关激光。
     */
    public final void applyParallelLineLamps(boolean laserOpen) {
        String ledCode = CameraModelUtil.getLedCode(projectName);
        LedCtrlMode fillMode;
        if ("0AF".equals(ledCode)) {
            fillMode = LedCtrlMode.LED_CTRL_MODE_BLUE_CTRL;
        } else {
            fillMode = LedCtrlMode.LED_CTRL_MODE_RED_CTRL;
        }
        // Each device command is followed by sleepShort. The POP4 RGB light is turned off before
        // the IR fill mode is set.
        RgbCameraSettingHandle.Companion.closeRGBLedOfPOP4();
        sleepShort();
        WorkParm parm = new WorkParm();
        LedParam ledParam = new LedParam();
        LedType irType = LedType.LED_TYPE_IR;
        ledParam.setType(irType);
        ledParam.setMode(fillMode);
        parm.setLedParam(ledParam);
        WorkType workType = WorkType.WORK_TYPE_OTHER;
        ParmType parmType = ParmType.SCANNER_PARAM_TYPE_LED_CTRL;
        CameraSdkProcessor.setWorkParm(workType, parmType, parm);
        sleepShort();
        openIrLed();
        sleepShort();
        if (laserOpen) {
            openLaser();
        } else {
            closeLaser();
        }
        sleepShort();
        // Only the blue LED code sends a times value (1500). For other codes, irTimes stays 0 and
        // is only logged.
        boolean blueLed = "0AF".equals(ledCode);
        int irTimes = 0;
        if (blueLed) {
            if ("0AF".equals(ledCode)) {
                irTimes = 1500;
            }
            WorkParm timesParm = new WorkParm();
            LedParam timesParam = new LedParam();
            timesParam.setType(irType);
            timesParam.setMode(LedCtrlMode.LED_CTRL_MODE_TIMES);
            timesParam.setTimesValue(irTimes);
            timesParm.setLedParam(timesParam);
            CameraSdkProcessor.setWorkParm(workType, parmType, timesParm);
            sleepShort();
        }
        // The IR LED is opened again after the times parameter so the new value takes effect in
        // the same sequence.
        openIrLed();
        sleepShort();
        if (laserOpen) {
            // Line-scan laser parameters are applied only when the laser is open, using the
            // current depth auto exposure flag.
            LaserParamController.Holder.INSTANCE.applyLineScanLaser(CommonConfig.isDepthAutoExposure);
        }
        LogUtil.info("[LineScanAccept][T6] parallelLine pcLamps laserOpen=" + laserOpen + " fillCtrlMode=" + fillMode
                + " irTimes=" + irTimes + " globalCreate=" + isGlobalMarkerSingleSide());
    }

    /**
     * Posts a preview timeout unless isPreviewing is already true when the task runs.
     */
    public final Runnable exposureCheckTask = () -> {
        DebugLog.d(new StringBuilder("======================"), NewCameraMgr.this.isPreviewing);
        if (NewCameraMgr.this.isPreviewing) {
            return;
        }
        SharedEventHub.getPreviewTimeoutEvent().postValue(null);
    };

    /**
     * 取点距：优先工程记录值，其次线扫预览点距（排除另一模式的默认值），最后取默认值。
     */
    public static double getPointPitchOrDefault(String key) {
        double pitch = getPointPitch(key, ScanProjectSdkProcessor.getScanInfo());
        if (pitch > 0.05) {
            return clampPitch(pitch);
        }
        double[] previewPitch = ScanManageSdkProcessor.getLineScanPreviewPointPitch();
        double resolvedPitch;
        if (previewPitch != null && previewPitch.length >= 1
                && previewPitch[0] > 0.05 && !isDefaultPitch(previewPitch[0])) {
            resolvedPitch = previewPitch[0];
        } else {
            resolvedPitch = SettingsStore.getLineScanParallelLargeObject() ? 2.0 : 0.8;
        }
        return clampPitch(resolvedPitch);
    }

    public static double clampPitch(double pitch) {
        // Values at or below 0.05, including zero and negatives, are treated as unset and replaced
        // by the current default before clamping.
        if (pitch <= 0.05) {
            pitch = SettingsStore.getLineScanParallelLargeObject() ? 2.0 : 0.8;
        }
        // Bounds the pitch to [0.3, 2.0], so 2.5 becomes 2.0 and 0.1 becomes 0.3.
        return Math.max(0.3, Math.min(2.0, pitch));
    }

    /**
     * Returns true when the pitch is within 0.001 of the other setting's default. With the
     * large-object setting on, it matches 0.8; with it off, it matches 2.0. A preview value left
     * over from the other mode is therefore not mistaken for a measured pitch.
     */
    public static boolean isDefaultPitch(double pitch) {
        boolean highSensitivity = SettingsStore.getLineScanParallelLargeObject();
        return highSensitivity ? (Math.abs(pitch - 0.8) < 0.001) : (Math.abs(pitch - 2.0) < 0.001);
    }

}
