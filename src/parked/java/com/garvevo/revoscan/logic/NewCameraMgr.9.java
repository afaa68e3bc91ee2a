package com.garvevo.revoscan.logic;
import android.text.TextUtils;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.ConnectResult;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.camerasdk.FringePatternType;
import com.garvevo.module.camerasdk.GyroInfo;
import com.garvevo.module.camerasdk.LedCtrlMode;
import com.garvevo.module.camerasdk.LedParam;
import com.garvevo.module.camerasdk.LedType;
import com.garvevo.module.camerasdk.MaxMinRange;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.camerasdk.StreamSize;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.module.scanmanange.ModelShaderColor;
import com.garvevo.module.scanmanange.ModelShaderMaterial;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.DepthExposureBean;
import com.garvevo.revoscan.bean.DepthRangeBean;
import com.garvevo.revoscan.bean.RgbWhiteBalanceBean;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.ui.dialog.RgbCameraSettingHandle;
import com.garvevo.revoscan.view.CameraView;
import process.FrameDataTask;
import app.scan.process.LaserExposureCallback;
import app.scan.process.LineScanSampler;
import app.scan.process.ScanReadyTask;

import app.core.CountDownRunnable;
import app.core.LaserParamController;
import app.core.LatchHolder;
import app.core.ScanParamRepository;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import app.display.DeviceModel;
import app.display.FileUtils2;

import app.common.LogUtil;
import app.common.SettingsStore;

import handlers.CameraManagerHolder;

import debug.DebugLog;
import app.livedata.SharedEventHub;
import app.scan.util.ScanHelper;
import launcher.CoroutineLauncher;
import throttle.ClickThrottle;

/**
 * Per-device connect, parameter and scan-start sequence. One static instance; its flags are read
 * from the task threads, the frame thread and main-handler callbacks started in
 * selectDeviceSuccess.
 */
public final class NewCameraMgr extends ScanProjectBase {
    public static NewCameraMgr instance;

    public GyroInfo gyroInfo;

    public boolean isZ16Y8Y8PMarker;

    /**
     * Set by the parameter task to true when parameters were written while the camera was neither
     * opened nor previewing. Only read back in the stream-start log.
     */
    public volatile boolean isBeforeStream = false;

    public final Object lock = new Object();
    public boolean markerFrameReady = false;
    public boolean exportInProgress = false;
    public int rangeStart = -1;
    public int lastRangeEnd = -1;
    public long lastOperationTime = 0;


    public float depthScale;

    public int depthRotateAngle;

    public long lastFrameTime;
    public int[] argbPixels;
    public int[] argbPixels2;

    public int[] decimatedPixels;

    public int frameCounter;

    public ScannerInfo currentScannerInfo;

    public NotifyCallback scanCallback;

    public LineScanSampler depthSmoother = new LineScanSampler();
    public ExecutorService executor;
    public boolean highPerformance = false;


    public long startTime;

    public AccuracyMode accuracyMode2 = null;

    /**
     * Defaults only. The parameter task overwrites both with the table zmin/zmax or the stored
     * depth range before sending them to the device.
     */
    public int markDepthMin = 120, markDepthMax = 300;
    public boolean isCameraOpened;
    /**
     * Becomes true only after initScan returns 0. A failed init leaves it unchanged.
     */
    public volatile boolean isScanInitialized = false;
    public volatile boolean isPreviewing = false;

    public volatile boolean irModeEnabled = false;

    /**
     * 200 for every scan start, raised to 254 for the pop4 speckle-stripe surface.
     */
    public volatile int isQuietBack = 0;

    public volatile long lastSetParamsTime = 0L;

    public boolean newProjectPending = false;

    /**
     * Rebuilt on every parameter pass. See the precedence rule before setIrGrayRatio.
     */
    public float irGain = 1.0F;

    /**
     * 深度数据流格式（在开始预览后获取并缓存）
     */
    public volatile FrameFormatType depthStreamFormat;

    public final SpeckleFrameRateChecker cameraController = new SpeckleFrameRateChecker(new androidx.appcompat.view.a_2(), new CameraManagerHolder(this, 7), new LaserExposureCallback(this));

    /**
     * Watchdog posted 25 s after the stream starts. If no preview has begun by then, it posts the
     * same state45 signal used for connect and init failures.
     */
    public final Runnable exposureCheckTask = new Runnable() {
        @Override
        public void run() {
            DebugLog.d(new StringBuilder().append("======================"), isPreviewing);
            if(!isPreviewing) {
                SharedEventHub.getState45().postValue(null);
            }
        }
    };


    /**
     * Runs the whole device start-up on the calling thread and blocks it with several sleeps and a
     * latch wait. The order is: pick stream sizes, connect once, write parameters (two parallel
     * threads), sdkInit, initScan, start the frame pipeline, resume the stream, then schedule the
     * ready task. Null input is ignored.
     */
    public final void selectDeviceSuccess(ScannerInfo scannerInfo) {

        // Local alias for INSPIRE2_2. It selects the 640x512 branch and the low-priority connect
        // flag below.
        DeviceModel eDeviceType_back = DeviceModel.INSPIRE2_2;
        LogUtil.info("selectDeviceSuccess in---");

        if (scannerInfo == null) {
            return;
        }
        // The set-up only continues when paused is true. Otherwise a failed ConnectInfo with code
        // "9999" is posted, state32 is cleared if it was TRUE, and the method returns.
        if (!paused) {
            SharedEventHub.getState1().postValue(new ConnectInfo(false, "9999", scannerInfo.getConnectMode(), scannerInfo.getFirmwareVersion()));


            if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                SharedEventHub.getState32().postValue(false);
            }
            return;
        }
        scannerInfo.getFirmwareVersion();
        LogUtil.info("selectDeviceSuccess start");

        scanConfig = CoroutineLauncher.getDeviceType(scannerInfo.getSerial());
        capturing = CoroutineLauncher.isRgbDevice(scannerInfo.getSerial());

        LogUtil.info("deviceType--" + scanConfig.ordinal() + ";isDeviceRGB=" + capturing);
        SettingsStore.setString("last_scan_device_serial", scannerInfo.getSerial());
        SettingsStore.setLong("last_scan_time", System.currentTimeMillis());

        getCameraView().getCameraSurface().setSn(scannerInfo.getSerial());
        if(capturing){
            ((CameraView) cameraView.get()).getCameraSurface().setSn(scannerInfo.getSerial());
        }

        // frameCount/mode become ir_width/ir_height and previewWidth/previewHeight become
        // depth_width/depth_height in initScan. Outside the pop4 and USB POP/SENSE_PRO branches,
        // any accuracy other than HighAccuracy halves only the depth size. For example, IR 640x400
        // gives depth 320x200. The pop4 sizes ignore HighAccuracy: high-speed surface gives depth
        // 320x256 over IR 640x512, and previousProject "1" or a parallel-line surface gives
        // 1280x1024 for both.
        if (scanConfig == DeviceModel.POP2 || scanConfig == DeviceModel.MINI ||
                scanConfig == DeviceModel.OME || scanConfig == DeviceModel.RANGE ||
                scanConfig == DeviceModel.POP3 || scanConfig == DeviceModel.POP3_PLUS ||
                scanConfig == DeviceModel.INSPIRE || scanConfig == DeviceModel.INSPIRE2) {

            frameCount = 640;
            mode = 400;
            scanCount = 640;
            cameraIndex = 400;
            if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                previewWidth = 640;
                previewHeight = 400;
            } else {
                previewWidth = 320;
                previewHeight = 200;
            }
        }else if(scanConfig == DeviceModel.MINI2 || scanConfig == DeviceModel.RANGE2 || scanConfig == DeviceModel.HANDY_LOOK2_PRO){
                frameCount = 800;
                mode = 600;
                scanCount = 800;
                cameraIndex = 600;

                if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                    previewWidth = 800;
                    previewHeight = 600;
                } else {
                    previewWidth = 400;
                    previewHeight = 300;
                }
        }else if (scanConfig == eDeviceType_back) {
            frameCount = 640;
            mode = 512;
            scanCount = 640;
            cameraIndex = 512;

            if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                previewWidth = 640;
                previewHeight = 512;
            } else {
                previewWidth = 320;
                previewHeight = 256;
            }
        } else if (CoroutineLauncher.isPop4Type(scanConfig)) {
            //pop4

            if (accuracyMode == AccuracyMode.HighSpeedMode && surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {

                previewWidth = 320;
                previewHeight = 256;
                frameCount = 640;
                mode = 512;
                scanCount = 640;
                cameraIndex = 512;
            } else if (Objects.equals(previousProject, "1") || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
                previewWidth = 1280;
                previewHeight = 1024;
                frameCount = 1280;
                mode = 1024;
                scanCount = 1280;
                cameraIndex = 1024;
            }else {

                frameCount = 640;
                mode = 512;
                scanCount = 640;
                cameraIndex = 512;
                previewWidth = 640;
                previewHeight = 512;
            }
        }
        else {
            // POP and SENSE_PRO over USB get 320x200 for every size, whatever the accuracy mode.
            if (isUsbConnected() && (scanConfig == DeviceModel.POP || scanConfig == DeviceModel.SENSE_PRO)) {
                frameCount = 320;
                mode = 200;
                scanCount = 320;
                cameraIndex = 200;
                previewWidth = 320;
                previewHeight = 200;
            } else {
                frameCount = 640;
                mode = 400;
                scanCount = 640;
                cameraIndex = 400;

                if (accuracyMode == AccuracyMode.HighAccuracyMode) {
                    previewWidth = 640;
                    previewHeight = 400;
                } else {
                    previewWidth = 320;
                    previewHeight = 200;
                }
            }
        }

        LogUtil.info("=================" + frameCount + "," + mode);
        androidx.appcompat.view.a_2.h(new StringBuilder().append("=================").append(projectName).append(",")
                .append(scanProgress).append(",").append(pointCount).append(","), fps);
        // Fallbacks used when no table entry matches: exposure 5000 and gain 0.
        int expTime = 5000;
        ScanParamItem scanparamItem = ScanParamRepository.Holder.INSTANCE.getScanParamWithSn(projectName, accuracyMode,
                surfaceType, scanMode, scanObject);
        int depthGain = 0;

        if (scanparamItem != null) {
            depthGain = scanparamItem.getGain();
            expTime = scanparamItem.getExposure();
            LogUtil.info("================depthGain="+depthGain+", gainTime="+ expTime);

        }
        // connect takes a second exposure value 2000 above the table one. For example, 5000 gives
        // 7000.
        int connectExpTime = expTime + 2000;

        // 1 on RGB-capable devices, 0 otherwise. connect receives it both as a boolean and as an
        // int.
        int extParamIn = capturing ? 1 : 0;
        FileUtils2.ensureDirectory(PathConfig.PATH_MAIN_PARAM);
        CameraSdkProcessor.setWidthAndHeight(previewWidth, previewHeight, frameCount, mode);
        // stopRequested is false until the first successful connect. Later calls skip connect and
        // take the resume branch.
        if(!stopRequested){
            // True only for INSPIRE2_2 when not on USB and not in Fecture mode.
            boolean lowPriority = !isUsbConnected() && scanConfig == eDeviceType_back && scanMode != ScanMode.Fecture;
            DebugLog.d(new StringBuilder().append("CameraSdkProcessor.connect, ").append(PathConfig.PATH_MAIN_PARAM)
                    .append(",").append(depthGain).append(",").append(connectExpTime).append(",").append(expTime)
                    .append(",").append(extParamIn != 0).append(",").append(extParamIn).append(","), lowPriority);
            // The parameter directory is passed without its final character. scanProgress == 1 is
            // passed as a separate flag.
            ConnectResult connectResult = CameraSdkProcessor.connect(scannerInfo, PathConfig.PATH_MAIN_PARAM.substring(0, PathConfig.PATH_MAIN_PARAM.length() - 1), depthGain, connectExpTime, expTime, extParamIn != 0, extParamIn, scanProgress == 1, lowPriority);
            // A null or non-zero result posts state45 and clears state32. stopRequested stays
            // false, so the next call tries connect again.
            if (connectResult == null || connectResult.getResult() != 0) {
                LogUtil.error("CameraSdkProcessor.connect error");
                SharedEventHub.getState45().postValue(null);
                if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                    SharedEventHub.getState32().postValue(false);
                }

                return;
            }
            LogUtil.info("CameraSdkProcessor.connect, ret=" + connectResult.getResult());
            stopRequested = true;
            // Normalized here and again before it goes into initScan.
            depthScale = normalizeDepthScale(connectResult.getDepthScale());
            this.depthRotateAngle = connectResult.getDepthRotateAngle();
            // Starts as "no gyro, version 0" and keeps those values for any query that returns
            // null.
            gyroInfo = new GyroInfo();
            gyroInfo.setSupportGyro(false);
            gyroInfo.setGyroVersion(0);
            WorkParm workParm_IsSupportGyro = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_IS_SUPPORT_GYRO);
            if (workParm_IsSupportGyro != null) {
                gyroInfo.setSupportGyro(workParm_IsSupportGyro.isSupportGyro());
            }
            WorkParm workParm_GyroVersion = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_GYRO_VERSION);
            if (workParm_GyroVersion != null) {
                gyroInfo.setGyroVersion(workParm_GyroVersion.getGyroVersion());
            }
            LogUtil.info("has gyroInfo, isSupportGyro=" + gyroInfo.isSupportGyro() + ";gyroVersion=" + gyroInfo.getGyroVersion());
            androidx.appcompat.view.a_2.h(new StringBuilder().append("CameraSdkProcessor.connect, ret=")
                    .append(connectResult.getResult()).append(";depthScale=").append(this.depthScale)
                    .append(", depthRotateAngle="), this.depthRotateAngle);
            // Blocks for one second after a successful connect before any parameter is read or
            // written.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else {
            LogUtil.info("CameraSdkProcessor.createNewProject");
            // On an already-connected device the stream resumes here. Back-scan and parallel-line
            // starts skip this and resume later, after lamps and exposure are applied.
            if (!CommonConfig.isBackScanPage && !isParallelLine()) {
                NewCameraMgr mgr = getInstance();
                CameraSdkProcessor.resumeDataStream();
                mgr.streaming = true;
            } else {
                LogUtil.info("selectDeviceSuccess skip early resumeDataStream, backScan="
                        + CommonConfig.isBackScanPage + " lineScan=" + isParallelLine());
            }
        }
        DebugLog.d(new StringBuilder().append("check isFinishPage "), ready);
        // When ready is already set, the rest of the start-up is skipped.
        if (ready) {
            LogUtil.info("check isFinishPage true, return");
        } else {

            highPerformance = false;
            checkNeedSwitchDepthStreamFormat();

            // Fast path: the parameter tasks are skipped and only RGB auto exposure is re-enabled.
            // The flag is cleared only at the end of this method, so a run that returns early
            // keeps it for the next call.
            if (CommonConfig.notNeedLoadSetting) {
                LogUtil.info("notNeedLoadSetting  start");

                if (capturing) {
                    if (CommonConfig.isRgbAutoExposure) {
                        WorkParm workParm = new WorkParm();
                        workParm.setAutoExposureValue(1f);
                        DebugLog.d(new StringBuilder().append("setCameraParams rgb PARAM_TYPE_AUTO_EXPOSURE "), CommonConfig.isRgbAutoExposure);

                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_AUTO_EXPOSURE, workParm);
                    }
                }

                LogUtil.info("notNeedLoadSetting  start 111");
                CommonConfig.needResetScanConfig = false;
                LogUtil.info("[GainSync][VERIFY] selectDeviceSuccess SKIP setCameraParams "
                        + "(notNeedLoadSetting=true, isSimple branch disabled) surface="
                        + surfaceType + " opened=" +isCameraOpened + " fetchedStream="
                        +isPreviewing);
            }else {
            LogUtil.info("setCameraParams checkChangeAccuracyMode start");
            LatchHolder latchHolder = LatchHolder.Holder.INSTANCE;
            // Both tasks run at the same time on their own threads. Neither may depend on the
            // other's device writes.
            Runnable[] tasks = {
                    new Runnable() {
                        @Override
                        public void run() {
                            // Skipped when no mode is set or when the mode equals accuracyMode2,
                            // the last one the device accepted.
                            if (accuracyMode != null) {
                                if (accuracyMode == accuracyMode2) {
                                    LogUtil.info("checkChangeAccuracyMode lastCameraAccuracyMode and eAccuracyMode is the same, return");
                                } else {
                                    LogUtil.info("checkChangeAccuracyMode start");
                                    WorkParm workParm = new WorkParm();
                                    switch (accuracyMode) {
                                        case FastMode:
                                            workParm.setAccuracyMode(com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_LOW);
                                            break;
                                        case HighAccuracyMode:
                                            workParm.setAccuracyMode(com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_HIGH);
                                            break;
                                        case HighSpeedMode:
                                            workParm.setAccuracyMode(com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_HIGH_SPEED);
                                            break;
                                    }
                                    int  ret = CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.PARAM_TYPE_ACCURACY_MODE, workParm);
                                    // accuracyMode2 is updated only on ret 0, so a rejected mode
                                    // is sent again on the next pass.
                                    if(ret == 0){
                                        accuracyMode2 = accuracyMode;
                                    }
                                    androidx.appcompat.graphics.drawable.a_2.b("CameraSdkProcessor.setworkParm ret=", ret);
                                    LogUtil.info("checkChangeAccuracyMode end");

                                }
                            }
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {

                            isBeforeStream = !isCameraOpened && !isPreviewing;

                            LogUtil.info("setCameraParams start " + false + ", " + projectName + ", " +
                                    accuracyMode + ", " + scanMode + ", " + scanObject);
                            DebugLog.d(new StringBuilder().append("[GainSync][VERIFY] setCameraParams BEGIN beforeStream=")
                                    .append(isBeforeStream).append(" opened=").append(isCameraOpened)
                                    .append(" fetchedStream=").append(isPreviewing).append(" surface=").append(surfaceType)
                                    .append(" fmt=").append(getDepthStreamFormat())
                                    .append(" depthAuto=").append(CommonConfig.isDepthAutoExposure)
                                    .append(" needResetScanConfig=").append(CommonConfig.needResetScanConfig)
                                    .append(" notNeedLoadSetting="), CommonConfig.notNeedLoadSetting);
                            ScanParamItem scanparamItem = ScanParamRepository.Holder.INSTANCE.getScanParamWithSn(projectName, accuracyMode,
                                    surfaceType, scanMode, scanObject);
                            // A do/while(false) block, so a break on a missing table entry skips
                            // every write below. needResetScanConfig and lastSetParamsTime then
                            // stay unchanged.
                            do {
                                if (scanparamItem == null) {
                                    LogUtil.info("setCameraParams start scanparamItem is null ");
                                    break;
                                }

                                LogUtil.info("setCameraParams start 111 " + scanparamItem);
                                boolean curSimple = false;
                                // Pop4 speckle and speckle-stripe surfaces never query digital
                                // zoom, so curSimple stays false and the 2x gain/exposure values
                                // are never used for them.
                                if (!(CoroutineLauncher.isPop4Type(scanConfig) && (
                                        surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                                                || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE))) { //pop4 speckle
                                    WorkParm workParam_IsSupportDigitalZoom = CameraSdkProcessor.getWorkParm(
                                            WorkType.WORK_TYPE_DEPTH,
                                            ParmType.SCANNER_PARAM_TYPE_IS_SUPPORT_DIGITAL_ZOOM);
                                    curSimple = workParam_IsSupportDigitalZoom != null && workParam_IsSupportDigitalZoom.isSupportDigitalZoom();
                                }

                                boolean hasCurDepthExposure = CommonConfig.curDepthExposure != null;
                                int sdkApplyGain = 0;
                                String gainSrc = "";
                                // On a reset, or when no gain is stored, the gain comes from the
                                // table and is stored in curDepthExposure. Later passes reuse that
                                // stored value until the next reset.
                                if (CommonConfig.needResetScanConfig || !hasCurDepthExposure) {
                                    // gain2x is used only when digital zoom is supported,
                                    // depthDigitalScale is 2 and gain2x is positive. Otherwise the
                                    // plain table gain is used.
                                    if (!curSimple || CommonConfig.depthDigitalScale != 2 || scanparamItem.getGain2x() <= 0) {
                                        sdkApplyGain = scanparamItem.getGain();
                                        gainSrc = "scanparamItem.gain";
                                    } else {
                                        sdkApplyGain = scanparamItem.getGain2x();
                                        gainSrc = "scanparamItem.gain2x";
                                    }

                                    CommonConfig.curDepthExposure = new DepthExposureBean(sdkApplyGain, true);
                                } else {
                                    // curDepthExposure carries the gain in its exposure field.
                                    sdkApplyGain = CommonConfig.curDepthExposure.getExposure();
                                    gainSrc = "curDepthExposure(filled="+ CommonConfig.curDepthExposure.getFilled()+")";
                                }

                                DebugLog.d(new StringBuilder().append("[GainSync][VERIFY] setCameraParams applyDepthGain gain=")
                                        .append(sdkApplyGain).append(" source=").append(gainSrc)
                                        .append(" tableExposure=").append(scanparamItem.getExposure())
                                        .append(" opened=").append(isCameraOpened).append(" fetchedStream="), isPreviewing);

                                LaserParamController.Holder.INSTANCE.applyDepthGain(sdkApplyGain,false);

                                LogUtil.info("[SpeckleAE][CFG] setCameraParams startDepthAutoExpose="
                                        + scanparamItem.getStartDepthAutoExpose()
                                        + " isDepthAutoExposure=" + CommonConfig.isDepthAutoExposure
                                        + " sn=" + projectName
                                        + " accuracy=" + accuracyMode
                                        + " surface=" + surfaceType + "(" + surfaceType.name() + ")"
                                        + " mode=" + scanMode + "(" + scanMode.name() + ")"
                                        + " object=" + scanObject + "(" + scanObject.name() + ")"
                                        + " gain=" + scanparamItem.getGain()
                                        + " exposure=" + scanparamItem.getExposure());
                                // This can only turn depth auto exposure on. It never turns it
                                // off.
                                if (scanparamItem.getStartDepthAutoExpose() && !CommonConfig.isDepthAutoExposure) {
                                    CommonConfig.isDepthAutoExposure = true;
                                }
                                applyRoiAutoExposure();

                                WorkParm workParmExposure = new WorkParm();
                                float sdkApplyExp = scanparamItem.getExposure();
                                // Same 2x rule as the gain: digital zoom supported, scale 2 and
                                // exposure2x greater than 0.
                                if (curSimple && CommonConfig.depthDigitalScale == 2 && scanparamItem.getExposure2x() > 0) {
                                    sdkApplyExp = scanparamItem.getExposure2x();
                                }
                                workParmExposure.setExposure(sdkApplyExp);
                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_EXPOSURE, workParmExposure);
                                LogUtil.info("setCameraParams PARAM_TYPE_EXPOSURE " + workParmExposure.getExposure());

// Depth range.
                                WorkParm workParmDepthRange = new WorkParm();
                                MaxMinRange maxMinRange = new MaxMinRange();
                                DepthRangeBean curDepthRangeInfo = CommonConfig.curDepthRangeInfo;
                                // A stored range is used only when it is marked filled. Otherwise
                                // the table zmin/zmax are used.
                                if (curDepthRangeInfo == null || !curDepthRangeInfo.getFilled()) {
                                    markDepthMin = scanparamItem.getZmin();
                                    markDepthMax = scanparamItem.getZmax();
                                } else {
                                    markDepthMin = CommonConfig.curDepthRangeInfo.getStartValue();
                                    markDepthMax = CommonConfig.curDepthRangeInfo.getEndValue();
                                }
                                maxMinRange.setMin(markDepthMin);
                                maxMinRange.setMax(markDepthMax);
                                workParmDepthRange.setMaxMinRange(maxMinRange);
                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_DEPTH_RANGE, workParmDepthRange);


                                androidx.appcompat.view.a_2.h(new StringBuilder()
                                        .append("setCameraParams success, 33333 --7s gain:").append(scanparamItem.getGain())
                                        .append(", zmin:").append(markDepthMin).append(", zmax:"), markDepthMax);

                                // RGB settings are sent only to RGB-capable devices.
                                if (capturing) {
                                    String fversioName = "";
                                    ConnectInfo connectInfo = CommonConfig.connectInfo;
                                    // Missing connection info or firmware version becomes an empty
                                    // string for the white-balance support check.
                                    if (connectInfo != null && connectInfo.getFirmwareVersion() != null) {
                                        fversioName = CommonConfig.connectInfo.getFirmwareVersion();
                                    }
                                    if (ClickThrottle.supportsWhiteBalance(scanConfig, fversioName)) {
                                        if (CommonConfig.isRgbAutoWhiteBalance) {
                                            WorkParm workParm4 = new WorkParm();
                                            workParm4.setAutoWhiteBalance(1f);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.SCANNER_PARAM_TYPE_AUTO_WHITEBALANCE, workParm4);
                                            LogUtil.info("setCameraParams rgb auto wb mode:1");

                                            // Blocks this parameter thread for one second after
                                            // enabling auto white balance.
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            WorkParm workParm4 = new WorkParm();
                                            workParm4.setAutoWhiteBalance(0);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.SCANNER_PARAM_TYPE_AUTO_WHITEBALANCE, workParm4);
                                            LogUtil.info("setCameraParams rgb auto wb mode:0");
                                            RgbWhiteBalanceBean curRgbWhiteBalance = CommonConfig.curRgbWhiteBalance;
                                            // In manual mode, auto white balance is switched off
                                            // first. A stored value is applied only when it is
                                            // marked filled.
                                            if (curRgbWhiteBalance != null && curRgbWhiteBalance.getFilled()) {
                                                WorkParm workParm6 = new WorkParm();
                                                workParm6.setWhiteBalance(curRgbWhiteBalance.getValue());
                                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB,
                                                        ParmType.SCANNER_PARAM_TYPE_WHITEBALANCE, workParm6);
                                                LogUtil.info("setCameraParams rgb wb value:" + curRgbWhiteBalance.getValue());

                                            }
                                        }
                                    }

                                    LogUtil.info("setCameraParams====isRgbAutoExposure====111111111");
                                    if (CommonConfig.isRgbAutoExposure) {
                                        WorkParm workParm5 = new WorkParm();
                                        workParm5.setAutoExposureValue(1f);
                                        DebugLog.d(new StringBuilder().append("setCameraParams rgb PARAM_TYPE_AUTO_EXPOSURE "), CommonConfig.isRgbAutoExposure);

                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_AUTO_EXPOSURE, workParm5);
                                    } else {

                                        WorkParm workParm5 = new WorkParm();
                                        workParm5.setAutoExposureValue(0);
                                        DebugLog.d(new StringBuilder().append("setCameraParams rgb PARAM_TYPE_AUTO_EXPOSURE "), CommonConfig.isRgbAutoExposure);

                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_AUTO_EXPOSURE, workParm5);


                                        // Manual RGB exposure is sent only when a stored value
                                        // exists and the device reports an exposure range.
                                        if (CommonConfig.curRgbExposure != null) {

                                            WorkParm workParm_ExpRange = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_EXPOSURE_RANGE);
                                            if (workParm_ExpRange != null && workParm_ExpRange.getMaxMinRange() != null) {

                                                MaxMinRange maxMinRangeExpRange = workParm_ExpRange.getMaxMinRange();

                                                int expValue = CommonConfig.curRgbExposure.getExposure();
                                                // 基础值为最小曝光加 0.1
                                                float baseValue = maxMinRangeExpRange.getMin() + 0.1f;
                                                // Maps a 0..100 percentage onto [min + 0.1, max].
                                                // For example, min 0.9 and max 100 give base 1.0, so
                                                // 50 maps to 1.0 + 0.5 * 99 = 50.5. A value of 0
                                                // gives min + 0.1 and 100 gives max.
                                                float value = baseValue + ((expValue) / 100.0f) * (maxMinRangeExpRange.getMax() - baseValue);

                                                WorkParm workParm2 = new WorkParm();

                                                workParm2.setExposure(value);
                                                LogUtil.info("setCameraParams rgb maxMinRange " + maxMinRangeExpRange.getMin() + ", " + maxMinRangeExpRange.getMax());

                                                LogUtil.info("setCameraParams rgb PARAM_TYPE_EXPOSURE " + value);

                                                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_EXPOSURE, workParm2);
                                            }

                                        }
                                    }
                                }
                                LogUtil.info("======isSimple======11111111");

                                // POP and SENSE_PRO get no fusion, threshold or fringe settings.
                                if (scanConfig != DeviceModel.POP && scanConfig != DeviceModel.SENSE_PRO) {
                                    // Fusion and threshold are sent to every non-pop4 device, but
                                    // to pop4 only on the surface type.
                                    if (!CoroutineLauncher.isPop4Type(scanConfig) || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {
                                        //黑色、头发 按参数打开多帧
                                        if (scanObject == ScanObject.dark || scanObject == ScanObject.head) {
                                            WorkParm workParm3 = new WorkParm();
                                            // Only dark and head objects take fusion from the
                                            // table (on when the entry is 1). Every other object
                                            // forces it off.
                                            workParm3.setMultiframeFusion(scanparamItem.getMultiFrameFusion() == 1);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_MULTIFRAME_FUSION, workParm3);
                                        } else {
                                            WorkParm workParm3 = new WorkParm();
                                            workParm3.setMultiframeFusion(false);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_MULTIFRAME_FUSION, workParm3);
                                        }

                                        WorkParm workParm7 = new WorkParm();
                                        workParm7.setBackgroundThreshold(scanparamItem.getThreshold());
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_BACKGROUND_THRESHOLD, workParm7);

                                    }

                                    if (!CoroutineLauncher.isPop4Type(scanConfig)) {
                                        //重置条纹模式
                                        WorkParm workParmType = new WorkParm();
                                        // Fecture uses the multi-depth pattern and all other modes
                                        // the standard one. HighSpeed overrides both with
                                        // 3freq4step.
                                        workParmType.setFringePatternType(scanMode == ScanMode.Fecture ? FringePatternType.FRINGE_PATTERN_TYPE_MULTI_DEPTH_WHITE_ADDED : FringePatternType.FRINGE_PATTERN_TYPE_STANDARD_WHITE_ADDED);
                                        if (accuracyMode == AccuracyMode.HighSpeedMode) {
                                            workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_3FREQ4STEP_MULTI_DEPTH);
                                        }
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.PARAM_TYPE_FRINGE_PATTERN, workParmType);

                                        // Frame time 7000 is sent only for INSPIRE2_2 in
                                        // HighSpeed.
                                        if (scanConfig == DeviceModel.INSPIRE2_2 && accuracyMode == AccuracyMode.HighSpeedMode) {
                                            WorkParm workParm7 = new WorkParm();
                                            workParm7.setFrametime(7000);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_FRAMETIME, workParm7);

                                        }
                                    } else {
                                        // Pop4 gets a fringe pattern only on the surface type with
                                        // a Z16Y8Y8 depth stream. pointCount is compared against
                                        // ScanMode ordinals.
                                        FrameFormatType depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();

                                        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE &&
                                                depthStreamFormat == FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8) {

                                            WorkParm workParmType = new WorkParm();
                                            if (pointCount == ScanMode.Fecture.ordinal() ||
                                                    pointCount == ScanMode.Texture.ordinal()) {
                                                workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_MULTI_DEPTH_WHITE_ADDED);

                                            } else if (pointCount == ScanMode.Marker.ordinal() || pointCount == ScanMode.GlobalMarker.ordinal()) {
                                                workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_STANDARD_WHITE_ADDED);
                                            }

                                            if (accuracyMode == AccuracyMode.HighSpeedMode) {
                                                workParmType.setFringePatternType(FringePatternType.FRINGE_PATTERN_TYPE_3FREQ4STEP_MULTI_DEPTH);
                                            }
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.PARAM_TYPE_FRINGE_PATTERN, workParmType);
                                        }
                                    }

                                }

                                // RGB LED state is mirrored to state36: true when opened, false
                                // when closed.
                                if (scanConfig == DeviceModel.POP3 || scanConfig == DeviceModel.POP3_PLUS || scanConfig == DeviceModel.MINI2 ||
                                        scanConfig == DeviceModel.INSPIRE || scanConfig == DeviceModel.INSPIRE2 || scanConfig == DeviceModel.INSPIRE2_2 ||
                                        scanConfig == DeviceModel.RANGE2 || scanConfig == DeviceModel.HANDY_LOOK2_PRO) {

                                    if (NewCameraMgr.getInstance().scanTime == 1) {
                                        WorkParm workParm_Led = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_RGB);
                                        // MINI2 uses the often-bright mode and the other listed
                                        // models use open.
                                        ledParam.setMode(scanConfig == DeviceModel.MINI2 ? LedCtrlMode.LED_CTRL_MODE_OFTEN_BRIGHT : LedCtrlMode.LED_CTRL_MODE_OPEN);

                                        workParm_Led.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                        SharedEventHub.getState36().postValue(true);
                                    } else {
                                        WorkParm workParm_Led = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_RGB);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_CLOSE);

                                        workParm_Led.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                        SharedEventHub.getState36().postValue(false);
                                    }
                                }

                                // This runs after the LED block above, so on MINI2 the RGB LED
                                // always ends in luminance mode at 10, whatever scanTime chose.
                                if (scanConfig == DeviceModel.MINI2) {
                                    if (isMarkerMode()) {
                                        WorkParm workParm_Led = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_IR);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);

                                        workParm_Led.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                        ((UnPeekLiveData) SharedEventHub.isOn1.getValue()).postValue(Boolean.TRUE);
                                    }


                                    WorkParm workParm_Led = new WorkParm();
                                    LedParam ledParam = new LedParam();
                                    ledParam.setType(LedType.LED_TYPE_RGB);
                                    ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_LUMINANCE);
                                    ledParam.setLuminance(10);
                                    workParm_Led.setLedParam(ledParam);
                                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParm_Led);
                                }

                                if (CoroutineLauncher.isPop4Type(scanConfig)) { //pop4
                                    WorkParm workParm_MaxExp = new WorkParm();
                                    // RGB auto-exposure ceiling: 4000 in Texture mode, 9000
                                    // otherwise.
                                    workParm_MaxExp.setUiRGBAutoExposureMaxExp(pointCount == ScanMode.Texture.ordinal() ? 4000 : 9000);
                                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_RGB_AE_MAX_EXP, workParm_MaxExp);
                                    // Each pop4 LED, laser or projector command is followed by a
                                    // 20 ms pause before the next one.
                                    try {
                                        Thread.sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE){
                                        if(pointCount == ScanMode.Fecture.ordinal() || pointCount == ScanMode.Texture.ordinal()){
                                            NewCameraMgr.openLaser();
                                            try {
                                                Thread.sleep(20);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Marker modes open the IR LED. The laser is then closed
                                        // when previousProject is "1" and opened otherwise.
                                        if(ScanMode.Marker.ordinal()== pointCount || ScanMode.GlobalMarker.ordinal() == pointCount){
                                            WorkParm workParmType = new WorkParm();
                                            LedParam ledParam = new LedParam();
                                            ledParam.setType(LedType.LED_TYPE_IR);
                                            ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_OPEN);
                                            workParmType.setLedParam(ledParam);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmType);
                                            try {
                                                Thread.sleep(20);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            if(Objects.equals(previousProject,"1")){
                                                NewCameraMgr.closeLaser();
                                            }else {
                                                NewCameraMgr.openLaser();
                                            }

                                            try {
                                                Thread.sleep(20);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The projector-in-WP switch is turned off for every
                                        // surface mode except Fecture and Texture.
                                        if(pointCount != ScanMode.Fecture.ordinal() && pointCount != ScanMode.Texture.ordinal()){
                                            WorkParm workParmrojector = new WorkParm();
                                            workParmrojector.setProjectorCtrlInWP(false);
                                            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_PROJECTOR_SWITCH_IN_WP, workParmrojector);
                                        }

                                    }else if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE){
                                        // The speckle surface opens the laser, then sets its
                                        // luminance to 80.
                                        NewCameraMgr.openLaser();
                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        WorkParm workParmLed = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_LASER);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_LUMINANCE);
                                        ledParam.setLuminance(80);

                                        workParmLed.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmLed);
                                    }else if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE){

                                        // Speckle stripe sets the trigger interval to 18000 before
                                        // setting laser luminance 80.
                                        WorkParm workParmType = new WorkParm();
                                        workParmType.setTriggerInterval(18000);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_TRIGGER_INTERVAL, workParmType);

                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        WorkParm workParmLed = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_LASER);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_LUMINANCE);
                                        ledParam.setLuminance(80);

                                        workParmLed.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmLed);
                                    }else if(surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE){
                                        // Lamps are left untouched in Texture mode. Single-side
                                        // global marker passes false to applyPcLamps.
                                        if(pointCount != ScanMode.Texture.ordinal()) {
                                            boolean single = isGlobalMarkerSingleSide();
                                            applyPcLamps(!single);
                                        }

                                        // Exposure and lamps are applied again just before the
                                        // parallel-line stream resumes.
                                        applyExposureForSurface();
                                    }

                                    // The pop4 RGB LED is on only in Texture mode.
                                    if (pointCount == ScanMode.Texture.ordinal()) {
                                        RgbCameraSettingHandle.Companion.openRGBLedOfPOP4();
                                        SharedEventHub.getState36().postValue(true);
                                    } else {
                                        RgbCameraSettingHandle.Companion.closeRGBLedOfPOP4();
                                        SharedEventHub.getState36().postValue(false);
                                    }
                                }

                                if ((scanConfig == DeviceModel.MINI2 || scanConfig == DeviceModel.RANGE2)) {
                                    WorkParm workParm8 = new WorkParm();
                                    workParm8.setAlgoSetGradient(60);
                                    CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_ALGO_SET_GRADIENT, workParm8);
                                }

                                if (isMarkerMode()) {
                                    boolean isZ16Y8Y8P = CameraSdkProcessor.getDepthStreamFormat() == FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P;
                                    boolean isNewVersion = scanConfig == DeviceModel.POP3_PLUS;
                                    // IR LED pulse count. On MINI2 it is 1000 for legacy prefixes
                                    // 1AA/1AB/1H4 with a Z16Y8Y8P stream, 1500 for other prefixes
                                    // with that stream, and 5000 without it.
                                    int times = 1000;
                                    if (scanConfig == DeviceModel.MINI2) {
                                        String projectNum = CoroutineLauncher.getSnPrefix(projectName);
                                        boolean isLegacy = TextUtils.equals(projectNum, "1AA") || TextUtils.equals(projectNum, "1AB") ||
                                                TextUtils.equals(projectNum, "1H4");

                                        if (isLegacy) {
                                            isNewVersion = true;
                                        }

                                        if (isZ16Y8Y8P) {
                                            times = isLegacy ? 1000 : 1500;
                                        } else {
                                            times = 5000;
                                        }
                                    }

                                    // reset holds for POP3_PLUS, for legacy MINI2 prefixes, and
                                    // for the listed models with a Z16Y8Y8P stream. As a result,
                                    // the 5000 count reaches the device only for legacy MINI2
                                    // without Z16Y8Y8P.
                                    boolean reset = isNewVersion;
                                    if ((scanConfig == DeviceModel.RANGE2 || scanConfig == DeviceModel.INSPIRE ||
                                            scanConfig == DeviceModel.INSPIRE2 || scanConfig == DeviceModel.INSPIRE2_2 ||
                                            scanConfig == DeviceModel.MINI2 || scanConfig == DeviceModel.POP3) &&
                                            isZ16Y8Y8P) {
                                        reset = true;
                                    }


                                    // The projector switch goes off 20 ms before the IR LED is set
                                    // to pulse mode.
                                    if (reset) {
                                        WorkParm workParmrojector = new WorkParm();
                                        workParmrojector.setProjectorCtrlInWP(false);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_PROJECTOR_SWITCH_IN_WP, workParmrojector);
                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        WorkParm workParmLed = new WorkParm();
                                        LedParam ledParam = new LedParam();
                                        ledParam.setType(LedType.LED_TYPE_IR);
                                        ledParam.setMode(LedCtrlMode.LED_CTRL_MODE_TIMES);
                                        ledParam.setTimesValue(times);

                                        workParmLed.setLedParam(ledParam);
                                        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LED_CTRL, workParmLed);
                                    }
                                }
                                boolean isPop3Marker = (scanConfig == DeviceModel.POP3 || scanConfig == DeviceModel.POP3_PLUS) && isMarkerMode();
                                boolean isHigh = accuracyMode == AccuracyMode.HighSpeedMode;
                                isZ16Y8Y8PMarker = isMarkerDepthMode();
                                DebugLog.d(new StringBuilder().append("getDepthStreamFormat 22222222---7s")
                                        .append(CameraSdkProcessor.getDepthStreamFormat().name())
                                        .append(", isZ16Y8Y8PMarker:"), isZ16Y8Y8PMarker);
                                // First match wins: HighSpeed gives 1.5, Z16Y8Y8P marker depth
                                // 2.0, POP3/POP3_PLUS marker 4.5, and everything else 1.0.
                                irGain = 1.0f;
                                if (isHigh) {
                                    irGain = 1.5f;
                                } else if (isZ16Y8Y8PMarker) {
                                    irGain = 2.0f;
                                } else if (isPop3Marker) {
                                    irGain = 4.5f;
                                }

                                LogUtil.info("irGrayFactor " + irGain);
                                CameraSdkProcessor.setIrGrayRatio(irGain);
                                CameraSdkProcessor.setIsMarkerMode(isMarkerMode());


                                // Cleared only after a complete parameter pass. The timestamp
                                // feeds the elapsed-time value logged at stream start.
                                CommonConfig.needResetScanConfig = false;
                                lastSetParamsTime = System.currentTimeMillis();

                                DepthExposureBean depthExposureBean = CommonConfig.curDepthExposure;
                                int gainSnapshot = depthExposureBean != null ? depthExposureBean.getExposure() : -1;
                                LogUtil.info("setCameraParams end");
                                LogUtil.info("[GainSync][VERIFY] setCameraParams END beforeStream=" + isBeforeStream +
                                                " opened=" + isCameraOpened + " fetchedStream=" + isPreviewing +
                                                " surface=" + surfaceType + " curGain=" + gainSnapshot +
                                                " depthAuto=" + CommonConfig.isDepthAutoExposure +
                                                " wallMs=" + lastSetParamsTime);
                            }while(false);
                        }
                    }


            };
            LogUtil.info("开始执行");

            // The count of 2 matches tasks.length. The two must stay equal or await returns too
            // early or never.
            latchHolder.latch = new CountDownLatch(2);
            for (int i = 0; i < tasks.length; i++) {
                Runnable runnable = tasks[i];
                new Thread(new CountDownRunnable(runnable)).start();
            }
            try {
                latchHolder.latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.info("结束执行");
            try {
                // A further 500 ms pause after both parameter tasks finish.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.info("setCameraParams checkChangeAccuracyMode finish");
            }

            // ready is re-checked after each long step. If another thread sets it, the start-up
            // stops at the next check.
            if(ready){
                return;
            }

            // An sdkInit failure raises the same state45/state32 signals as a connect failure.
            int algoResult = ScanManageSdkProcessor.sdkInit(cameraContext);
            androidx.appcompat.graphics.drawable.a_2.b("ScanManageSdkProcessor.sdkInit ret=", algoResult);

            if(algoResult != 0){
                LogUtil.info("ScanManageSdkProcessor.init error, ret=" + algoResult);
                SharedEventHub.getState45().postValue(null);
                if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                    SharedEventHub.getState32().postValue(false);
                }
                return;
            }

            if(ready){
                return;
            }

            String orbPath = "";
            boolean supportSpeckleGpu = false;
            // The ORB vocabulary is copied from assets only on first use, and only for Texture
            // mode on serials that support speckle GPU. Otherwise the path stays empty.
            if (CoroutineLauncher.supportsSpeckleGpu(projectName)) {
                supportSpeckleGpu = true;
                if (pointCount == ScanMode.Texture.ordinal()) {
                    orbPath = PathConfig.PATH_MAIN + "rgbd_orb.bow";
                    if (!FileUtils2.fileExists(orbPath)) {
                        FileUtils2.copyAssetFile(BaseApplication.instance, PathConfig.PATH_MAIN, "rgbd_orb.bow");
                    }
                }
            }

            initStreamBuffers();


            int rgbWidth = 0;
            int rgbHeight = 0;
            // The RGB width and height stay 0 when the device reports no RGB stream size.
            StreamSize streamSizeRgb = CameraSdkProcessor.getStreamSize(WorkType.WORK_TYPE_RGB);
            if(streamSizeRgb!=null){
                rgbWidth = streamSizeRgb.getWidth();
                rgbHeight = streamSizeRgb.getHeight();

                LogUtil.info("rgbStreamSize width : " + rgbWidth + ", height : " + rgbHeight );
            }

            String filePath = FileUtils2.getMarkerDetectModelPath(BaseApplication.instance);
            String programFileFolder = FileUtils2.getComputeShaderPath(BaseApplication.instance);

            HashMap<String, String> param = new HashMap<>();
            param.put("project_path", getProjectDir(lastError));
            String paramPath = PathConfig.PATH_MAIN_PARAM;
            String snPrefix = CoroutineLauncher.getSnPrefix(projectName);
            int surfaceIndex = depthFormat;
            int modeIndex = pointCount;
            if (paramPath == null || paramPath.isEmpty()) {
                paramPath = PathConfig.PATH_MAIN_PARAM;
            }
            // The parameter sub-directory is used only if it holds one of the three calibration
            // files. Otherwise the base parameter path is kept.
            String subDir = ScanHelper.getParamSubDir(surfaceIndex, modeIndex, snPrefix);
            if (subDir != null && !subDir.isEmpty()) {
                String candidateDir = ScanHelper.joinPath(paramPath, subDir);
                // 子目录中有标定文件时才使用
                if (new File(candidateDir + "/camparam.bin").exists()
                        || new File(candidateDir + "/camparam.yaml").exists()
                        || new File(candidateDir + "/Pl.bin").exists()) {
                    paramPath = candidateDir;
                }
            }
            param.put("param_path", paramPath);
            param.put("depth_zmax", String.valueOf(getDefaultZmaxRange()));
            depthScale = normalizeDepthScale(depthScale);
            // Locale.US keeps '.' as the decimal separator on every device locale. For example,
            // 0.1 is sent as "0.100000".
            param.put("depth_scale", String.format(Locale.US, "%.6f", depthScale));
            param.put("rgb_align_depth", "" + 0);
            // scanTime is sent as both rgb_background and scan_texture.
            param.put("rgb_background", "" + scanTime);
            BaseApplication appContext = SettingsStore.app;
            param.put("export_format", "" + 0);
            // Depth size is the preview size. The IR size below is frameCount x mode.
            param.put("depth_width", "" + previewWidth);
            param.put("depth_height", "" + previewHeight);
            param.put("ir_width", "" + frameCount);
            param.put("ir_height", "" + mode);
            param.put("support_gyro", gyroInfo.isSupportGyro() ? "1" : "0");
            param.put("gyro_version", gyroInfo.getGyroVersion() + "");
            param.put("rgb_width", "" + rgbWidth);
            param.put("rgb_height", "" + rgbHeight);
            param.put("scanner_name", scannerInfo.getSerial());
            param.put("scan_accuracy", "" + scanProgress);
            param.put("scan_mode", "" + pointCount);
            param.put("scan_object", "" + fps);
            param.put("scan_texture", "" + scanTime);
            param.put("marker_radius", "" + maxRetry);
            param.put("surface_type", "" + depthFormat);
            param.put("rgbd_bow_file_path", orbPath);
            param.put("xfeat_model_path", FileUtils2.getXfeatModelPath(BaseApplication.instance));
            param.put("high_perf_phone", highPerformance ? "1" : "0");
            param.put("support_speckle_gpu_algo", supportSpeckleGpu ? "1" : "0");
            param.put("nn_marker_model_path", filePath);
            param.put("compute_shader_path", programFileFolder);
            if(Objects.equals(previousProject,"1")){
                // put replaces the earlier scan_mode, so previousProject "1" always sends the
                // GlobalMarker ordinal.
                param.put("scan_mode",String.valueOf(ScanMode.GlobalMarker.ordinal()));
                param.put("marker_regist_mode", "1");
                param.put("double_eye_frame_scan_state", "1");

            }else if(!TextUtils.isEmpty(previousProject)){
                // Any other non-empty previousProject is sent unchanged. An empty or null one
                // omits the key.
                param.put("double_eye_frame_scan_state", previousProject);
            }
            int number = ScanManageSdkProcessor.initScan(param, depthRotateAngle, false, true,0,0,0,notifyCallback);


            androidx.appcompat.graphics.drawable.a_2.b("ScanManageSdkProcessor.initScan ret=", number);
            if(number!=0){
                LogUtil.info("ScanManageSdkProcessor.initScan error, ret=" + number);
                SharedEventHub.getState45().postValue(null);
                if (SharedEventHub.getState32().getValue() == Boolean.TRUE) {
                    SharedEventHub.getState32().postValue(false);
                }
                return;
            }
            this.isScanInitialized = true;

            // Defaults: color 0 and material 1 when nothing is stored.
            int modelColor = SettingsStore.getInt(0, "modelColorType");
            ModelShaderColor modelShaderColor = ModelShaderColor.getMode(modelColor);
            ScanManageSdkProcessor.setScanModelShaderColor(modelShaderColor);

            int modelMaterialType = SettingsStore.getInt(1, "modelMaterialType");
            ModelShaderMaterial modelShaderMaterial = ModelShaderMaterial.getMode(modelMaterialType);
            ScanManageSdkProcessor.setScanModelShaderMaterial(modelShaderMaterial);


            if (ready) {
                return;
            }

            startFramePipeline();
            if (!ready) {
                isQuietBack = 200;
                // The && covers the whole group, so parallel-line and previousProject "1" enable
                // IR mode only on pop4 devices.
                boolean isPop4Speckle = CoroutineLauncher.isPop4Type(scanConfig) && (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE ||
                                surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE||
                                isParallelLine()||
                                Objects.equals(previousProject,"1") );


                irModeEnabled = isPop4Speckle;
                if (irModeEnabled && surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                    isQuietBack = 254;
                }

                // Cached after the pipeline starts, for readers that cannot query the SDK.
                depthStreamFormat = CameraSdkProcessor.getDepthStreamFormat();

                DebugLog.d(new StringBuilder().append("======================"), isPreviewing);
                // Reset before the watchdog is armed. removeCallbacks keeps at most one watchdog
                // pending.
                isPreviewing = false;
                BaseApplication.instance.mainHandler.removeCallbacks(exposureCheckTask);
                BaseApplication.instance.mainHandler.postDelayed(exposureCheckTask,25000);

                if(CoroutineLauncher.isPop4Type(scanConfig) && isParallelLine()){
                    // Pop4 parallel line pauses the running stream, reapplies exposure and lamps,
                    // then resumes. This ensures the stream never runs on the earlier lamp state.
                    if(streaming) {
                        NewCameraMgr.getInstance().pauseStream();
                        LogUtil.info("[LineScanAccept] getCameraFrameData pause before T2");
                    }
                    applyExposureForSurface();
                    if(pointCount != ScanMode.Texture.ordinal()) {
                        boolean single = isGlobalMarkerSingleSide();
                        applyPcLamps(!single);
                    }
                    LogUtil.info("[LineScanAccept][T2/reapplyBeforeOpenStream] lineScan lamps+L1");
                    NewCameraMgr mgr = NewCameraMgr.getInstance();
                    CameraSdkProcessor.resumeDataStream();
                    mgr.streaming = true;
                    LogUtil.info("[LineScanAccept] getCameraFrameData resume after T2");
                }else if(CommonConfig.isBackScanPage || !streaming) {
                    // Outside that case, the stream resumes here only for back scan or when it is
                    // not already streaming from the reconnect branch.
                    NewCameraMgr mgr = NewCameraMgr.getInstance();
                    CameraSdkProcessor.resumeDataStream();
                    mgr.streaming = true;
                    LogUtil.info("getCameraFrameData resumeDataStream before getDataStream backScan="
                            + CommonConfig.isBackScanPage);
                }

                LogUtil.info("[GainSync][VERIFY] getCameraFrameData start"
                        + " surface=" + surfaceType
                        + " fmt=" + getDepthStreamFormat()
                        + " lastSetCameraParamsBeforeStream=" + isBeforeStream
                        + " msSinceSetCameraParams=" + (lastSetParamsTime > 0 ? System.currentTimeMillis() - lastSetParamsTime : -1));
                // The frame thread starts before the stream flag is set. The sleep below is 500 ms
                // on the fast path and 1000 ms otherwise.
                new Thread(new FrameDataTask(this)).start();

                boolean isimple = CommonConfig.notNeedLoadSetting;
                try {
                    if (isimple) {
                        Thread.sleep(500);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                CameraSdkProcessor.setGetStreamFlag(true);
                androidx.appcompat.view.a_2.h(new StringBuilder()
                        .append("[GainSync][VERIFY] getCameraFrameData after setGetStreamFlag (NOT streamReady; wait firstFrame) fetchedStream=")
                        .append(isPreviewing).append(" opened=").append(isCameraOpened).append(" sleepMs="),
                        CommonConfig.notNeedLoadSetting ? 500 : 1000);
                // Cleared only once the stream has started. The early and late resume checks read
                // it first.
                if (CommonConfig.isBackScanPage) {
                    CommonConfig.isBackScanPage = false;
                    LogUtil.info("getCameraFrameData clear isBackScanPage");
                }
                SharedEventHub.getState32().postValue(false);

                // Every scheduling takes a new id, and the task receives the id it was posted
                // with.
                final long myRequestId = ++lastOperationTime;
                boolean lineScanPending = isParallelLine() && newProjectPending;
                // 250 ms by default, 1000 ms for a parallel-line start with a new project pending,
                // and at least 500 ms for single-side global marker on parallel line.
                long delay = lineScanPending ? 1000 : 250;
                if (isGlobalMarkerSingleSide() && isParallelLine()) {
                    delay = Math.max(delay, 500);
                }
                final long finalDelay = delay;
                BaseApplication.instance.mainHandler.postDelayed(new ScanReadyTask(this,myRequestId, finalDelay), finalDelay);


                DebugLog.d(new StringBuilder().append("=======getCameraFrameData"), isPreviewing);


            }
            // After a full parameter load, the stored gain is applied once more now that the
            // stream is running.
            if (!CommonConfig.notNeedLoadSetting){
                DepthExposureBean depthExposureBean = CommonConfig.curDepthExposure;
                if(depthExposureBean != null){
                    int gain = depthExposureBean.getExposure();
                    LaserParamController.Holder.INSTANCE.applyDepthGain(gain,false);
                }
            }

            if (CommonConfig.notNeedLoadSetting) {
                CommonConfig.notNeedLoadSetting = false;
            }

            LogUtil.info("selectDeviceSuccess end");
        }
    }


}
