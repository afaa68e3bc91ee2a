package com.garvevo.revoscan.logic;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.GyroInfo;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.bean.ScanReopenMode;
import com.garvevo.revoscan.comm.AlgorithmType;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import app.core.ScanParamRepository;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import app.display.DeviceModel;
import app.display.FileUtils2;
import app.common.SettingsStore;
import app.common.LogUtil;
import app.livedata.SharedEventHub;
import app.scan.process.LineScanSampler;
import app.coroutine.CoroutineLauncher;
import app.project.ProjectHolder;
import json.JsonParser;

public final class NewCameraMgr extends ScanProjectBase {
    public GyroInfo gyroInfo;
    public long lastFrameTime;
    public long lastReadyTime;
    public int depthReadyCount;
    public int[] argbPixels;
    public ScannerInfo scannerInfo;
    public float depthScale;
    // set once the line-scan laser gate callback has been registered
    public boolean exportInProgress = false;
    public int pendingScanState = -1;
    public int pendingScanMode = -1;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public long lastOperationTime = 0;
    public LineScanSampler depthSmoother = new LineScanSampler();
    public boolean newProjectPending = false;
    public ScanReopenMode reopenMode = ScanReopenMode.CONTINUE_SCAN;
    public boolean reopenPending = false;
    // 标记深度范围默认值
    public int markDepthMin = 120;
    public int markDepthMax = 300;

    /**
     * Fills and saves the project scan info, builds the readyScan parameter map from the current
     * scanner state, calls readyScan, and then restores markers and the home view. The readyScan
     * result decides the home and failure steps but not the marker loading.
     */
    public final void handleReadyScan() {
        LogUtil.info("===========handleReadyScan " + lastError + ", " + lastWarning);
        applyTextureFlag();

        if (isParallelLine()) {
            ScanManageSdkProcessor.setCurrentFrameHidden(false);
            // The gate callback is registered at most once per instance, because nothing here
            // resets the flag.
            if (!exportInProgress) {
                CameraSdkProcessor.setLineScanLaserGateCallback(new ProjectHolder(this));
                exportInProgress = true;
            }
        }
        if (scanConfig == DeviceModel.OME) {
            // lastError is what gets recorded here as the scanned object name.
            String objName = lastError;
            HashSet<String> defaultSet = new HashSet<>();
            Set<String> storedSet = SettingsStore.application.getSharedPreferences("storeInfo", 4).getStringSet("scanOmeObj", defaultSet);
            // The stored set is copied before adding. SharedPreferences requires that the set
            // returned by getStringSet is not modified in place. Adding a name that is already
            // present leaves the set unchanged.
            HashSet<String> updatedSet = new HashSet<>(storedSet);
            updatedSet.add(objName);
            SharedPreferences.Editor editor = SettingsStore.application.getSharedPreferences("storeInfo", 4).edit();
            editor.putStringSet("scanOmeObj", updatedSet);
            editor.apply();
        }
        if (scanConfig == DeviceModel.SENSE_PRO) {
            String objName = lastError;
            HashSet<String> defaultSet = new HashSet<>();
            Set<String> storedSet = SettingsStore.application.getSharedPreferences("storeInfo", 4).getStringSet("scanSensorProObj", defaultSet);
            HashSet<String> updatedSet = new HashSet<>(storedSet);
            updatedSet.add(objName);
            SharedPreferences.Editor editor = SettingsStore.application.getSharedPreferences("storeInfo", 4).edit();
            editor.putStringSet("scanSensorProObj", updatedSet);
            editor.apply();
        }
        LogUtil.info("depth_w=" + previewWidth + ", depth_h=" + previewHeight + ", infraredW===" + frameCount + ", infraredH=" + this.mode);


        Revo6Info.ScanInfo mScanInfo = ScanProjectSdkProcessor.getScanInfo();
        if (mScanInfo == null) {
            mScanInfo = new Revo6Info.ScanInfo();
        }
        mScanInfo.scannerSN = projectName;
        mScanInfo.accuracyType = scanProgress;
        mScanInfo.scanMode = pointCount;
        mScanInfo.scanObject = fps;
        mScanInfo.scanTexture = this.scanTime;
        mScanInfo.depthWidth = previewWidth;
        mScanInfo.depthHeight = previewHeight;
        mScanInfo.irWidth = frameCount;
        mScanInfo.irHeight = this.mode;
        mScanInfo.depthScale = depthScale;
        // gyroInfo must be set before this call, and scannerInfo must be set before the extra map
        // is built. A null in either throws before readyScan is reached.
        mScanInfo.supportGyro = gyroInfo.isSupportGyro() ? 1 : 0;
        mScanInfo.gyroVersion = String.valueOf(gyroInfo.getGyroVersion());
        mScanInfo.paramIndex = 1;
        mScanInfo.markerRadius = maxRetry;
        mScanInfo.surfaceType = depthFormat;
         if (
               surfaceType==ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                   ||  surfaceType==ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE
        ) {
             // The speckle algorithm type is set only for speckle surfaces. Other surface types
             // keep whatever algoParam the SDK returned, which may be null.
             if(mScanInfo.algoParam ==null) {
                 mScanInfo.algoParam = new Revo6Info.ScanAlgoParam();
             }
             mScanInfo.algoParam.algoType = AlgorithmType.ALGORITHM_TYPE_SPECKLE.ordinal();
             mScanInfo.algoParam.algoVer = "";
        }
        LogUtil.info("ScanManageSdkProcessor.scanInfo= "+mScanInfo.vfCount);
        ScanProjectSdkProcessor.setScanInfo(mScanInfo);
        // The project is saved with the updated scan info before readyScan, so the project file
        // reflects the values sent in extra.
        ScanProjectSdkProcessor.saveProject();

        String modePath = FileUtils2.getMarkerDetectModelPath(BaseApplication.instance);
        String shaderPath = FileUtils2.getComputeShaderPath(BaseApplication.instance);

        HashMap<String, String> extra = new HashMap<>();

        // 从 NewCameraMgr 实例获取项目路径
        NewCameraMgr instance = getInstance();
        String scanProjectPath = instance.getProjectDir(lastError);

        // 传递 readyScan 所需的参数
        extra.put("project_path", scanProjectPath);
        extra.put("project_name", lastError);            // 工程名称

        extra.put("depth_zmax", String.valueOf(getDefaultZmaxRange()));

        extra.put("scan_accuracy", String.valueOf(scanProgress));
        extra.put("scan_mode",String.valueOf(pointCount));

        extra.put("scan_object",String.valueOf(fps));

        extra.put("scan_texture",String.valueOf(scanTime));

        extra.put("depth_width", String.valueOf(previewWidth));

        extra.put("depth_height", String.valueOf(previewHeight));

        extra.put("ir_width", String.valueOf(frameCount));

        extra.put("ir_height", String.valueOf(mode));

        extra.put("scanner_name", scannerInfo.getSerial());

        extra.put("low_memory", "1");
        // The normalized scale is written back to the field before it is formatted. It is
        // formatted with Locale.US so the decimal separator is always a dot, whatever the device
        // locale. For example, 0.125 becomes "0.125000".
        this.depthScale = normalizeDepthScale(this.depthScale);
        // 传递深度缩放参数
        extra.put("depth_scale", String.format(Locale.US, "%.6f", this.depthScale));

        // 传递固定参数编号
        extra.put("param_index", String.valueOf(1));

        // 传递标记半径
        extra.put("marker_radius", String.valueOf(maxRetry));

        // 传递SurfaceType
        extra.put("surface_type", String.valueOf(depthFormat));

        // 传递神经网络标记点检测模型路径
        extra.put("nn_marker_model_path", modePath);

        // 传递ComputeShader文件路径
        extra.put("compute_shader_path", shaderPath);

        if (Objects.equals(previousProject, "1")) {
            extra.put("save_to_simple_ply", "0");
        }
        if (!TextUtils.isEmpty(previousProject)) {
            extra.put("double_eye_frame_scan_state", previousProject);
        }
        boolean serialSupported = isSerialSupported();

        if (Objects.equals(previousProject, "1")) {
            LogUtil.info("ScanManageSdkProcessor.readyScan Constant.KEY_MARKER_REGISTE_MODE.....................1...");
            // Previous state "1" overrides the scan_mode put earlier with "2" and asks for marker
            // registration mode 1. Because later puts replace earlier ones, the currentProject
            // branch below can still change marker_regist_mode to "2" when the serial is
            // supported.
            extra.put("scan_mode","2");
            extra.put("marker_regist_mode","1");
        } else if (Objects.equals(previousProject, "2")) {
            if (serialSupported) {
                LogUtil.info("ScanManageSdkProcessor.readyScan Constant.KEY_MARKER_REGISTE_MODE....................2....");
                extra.put("marker_regist_mode","2");
            } else {
                LogUtil.info("[GlobalMarkerPack] legacy use library (doubleEye=2) skip GLOBAL_PACK regist=2");
            }
        }

        // A non-empty reference path takes priority over the previousProject choice above. On a
        // supported serial it always leaves marker_regist_mode at "2". Otherwise it keeps whatever
        // the previous branch put.
        if (!TextUtils.isEmpty(currentProject))
        {
            if (serialSupported) {
                LogUtil.info("ScanManageSdkProcessor.readyScan Constant.KEY_MARKER_REGISTE_MODE....................2....");
                extra.put("marker_regist_mode","2");
            } else {
                LogUtil.info("[GlobalMarkerPack] legacy use library skip GLOBAL_PACK regist=2 path=" + currentProject);
            }
        }

        String savePath = ScanProjectBase.getProjectDir(lastError);
        if (TextUtils.isEmpty(currentProject)
                && TextUtils.isEmpty(previousProject))
        {
            // This applies only when neither a reference library nor a previous state is chosen.
            // Global marker mode resumes with marker registration 2 if the project already has
            // fuse.mkf. Marker mode on a line-scan serial with a parallel-line surface requests
            // mode 0.
            if (pointCount == ScanMode.GlobalMarker.ordinal()
                    && FileUtils2.fileExists(savePath + "/fuse.mkf")
                    && serialSupported) {
                LogUtil.info("ScanManageSdkProcessor.readyScan 使用框架点续扫点云  Constant.KEY_MARKER_REGISTE_MODE....................2....");
                extra.put("marker_regist_mode", "2");
            } else if (pointCount == ScanMode.Marker.ordinal()) {
                if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
                        && CoroutineLauncher.isLineScanSerial(projectName)) {
                    // 线扫创建：让 SDK 进入 RegionGrow 标记点检测
                    if (!extra.containsKey("marker_regist_mode")) {
                        extra.put("marker_regist_mode", "0");
                        LogUtil.info("ScanManageSdkProcessor.readyScan parallel_line Marker regist=0 (RegionGrow)");
                    }
                }
            }
        }

        // 线扫预览在 readyScan 前注入点间距
        if (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE
                && CoroutineLauncher.isLineScanSerial(projectName)
                && reopenMode != ScanReopenMode.FROM_DETAIL) {
            // The saved pitch is only logged. The value actually sent is the resolved preview
            // pitch.
            double info_pointPitch = getPointPitch(savePath, mScanInfo);
            double pointPitch = resolvePreviewPitch(savePath);
            extra.put("scan_preview_point_pitch", String.format("%.4f", pointPitch));
            LogUtil.info("[LineScanAccept][E3] readyScan inject previewPointPitch=" + pointPitch
                    + " (saved=" + info_pointPitch
                    + " sdk-priority continue=" + (FileUtils2.fileExists(savePath + "/cache") ? 1 : 0)
                    + ")");
        }
        // A reopen from the detail view always asks for a fresh volume, as does the pending
        // global-pack flag on parallel-line surfaces.
        if(reopenMode == ScanReopenMode.FROM_DETAIL)
        {
            extra.put("volume_continue", "0");
        }
        if (CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1
                && isParallelLine()) {
            extra.put("volume_continue", "0");
        }
        // 项目中已有 fuse.mkf 时优先使用项目标记点，否则从参考库拷贝
        if (isGlobalMarkerMultiSide()) {
            // An existing project fuse.mkf always wins. Otherwise the library file is copied
            // twice, as the project fuse.mkf and as marker_framework.mkf. Both copy results are
            // only logged, and a failed copy does not stop readyScan.
            String projectMarkerMkf = savePath + "/fuse.mkf";
            if (FileUtils2.fileExists(projectMarkerMkf)) {
                LogUtil.info("[GlobalMarkerPack] prepare SKIP project fuse.mkf exists, prefer project markers");
            } else {
                String sdMkf = currentProject + "/fuse.mkf";
                if (!FileUtils2.fileExists(sdMkf)) {
                    LogUtil.info("[GlobalMarkerPack] prepare SKIP library mkf missing " + sdMkf);
                } else {
                    String target = savePath + "/fuse.mkf";
                    String frameworkTarget = savePath + "/marker_framework.mkf";
                    LogUtil.info("[GlobalMarkerPack] prepare copy library→project fuseRet=" + FileUtils2.copyFile(sdMkf, target)
                            + " frameworkRet=" + FileUtils2.copyFile(sdMkf, frameworkTarget) + " projectFuse=" + target);
                }
            }
        }

        // initLineScanPreviewAlgorithm：预览抽取权重与激光权重上限
        if (isParallelLine() && CoroutineLauncher.isLineScanSerial(projectName)) {
            // Defaults are an extract weight of 2 and a laser weight cap of 8. A stored value
            // replaces a default only when it is greater than zero, so 0 or a negative value keeps
            // the default. Note that count is passed first and ratio second.
            int ratio = 8, count = 2;
            ScanParamItem param_3dj = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(
                    projectName, accuracyMode, surfaceType, scanMode, scanObject);
            if (param_3dj != null) {
                if (param_3dj.getPreviewExtractWeight() > 0) count = param_3dj.getPreviewExtractWeight();
                if (param_3dj.getPreviewLaserWeightMax() > 0) ratio = param_3dj.getPreviewLaserWeightMax();
            }
            ScanManageSdkProcessor.initLineScanPreviewAlgorithm(count, ratio);
        }
        int ret = ScanManageSdkProcessor.readyScan(scanProjectPath, extra);
        // The one-shot fresh-volume flag is cleared only when readyScan returns 0. A failed call
        // leaves it set, so the next attempt again sends volume_continue=0.
        if (CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1 && isParallelLine() && ret == 0) {
            CommonConfig.forceFreshLineScanVolumeAfterGlobalPack2To1 = false;
        }
        LogUtil.info("ScanManageSdkProcessor.readyScan ret=" + ret);

        LogUtil.info("ScanManageSdkProcessor.readyScan scanProjectPath =" + scanProjectPath + ", " + lastError);

        LogUtil.info("ScanManageSdkProcessor.readyScan 拼接模式 ="+pointCount);
        LogUtil.info("ScanManageSdkProcessor.readyScan 扫描精度 ="+scanProgress);
        LogUtil.info("ScanManageSdkProcessor.readyScan 扫描对象 ="+fps);
        LogUtil.info("ScanManageSdkProcessor.readyScan SurfaceType ="+surfaceType);
        LogUtil.info("ScanManageSdkProcessor.readyScan doubleEyeFrameScanState = " + previousProject);
        LogUtil.info("ScanManageSdkProcessor.readyScan selectedFramePointPath ="+currentProject);
        if (ret == 0) {
            if (newProjectPending) {
                // The preview pitch is pushed to the SDK and renderer only for new line-scan
                // projects. The pitch read back from the SDK is only logged, and only when it
                // holds at least two values.
                if (isParallelLine() && CoroutineLauncher.isLineScanSerial(projectName)) {
                    // 同步预览点间距到 SDK 与 renderer
                    double pitch = resolvePreviewPitch(savePath);
                    ScanManageSdkProcessor.setLineScanPreviewPointPitch(pitch);
                    ScanManageSdkProcessor.syncLineScanVolumePreviewToRenderer();
                    if (ScanManageSdkProcessor.hasScanManage()) {
                        ScanManageSdkProcessor.forceUpdatePointCloud();
                    }
                    double[] synced = ScanManageSdkProcessor.getLineScanPreviewPointPitch();
                    if (synced != null && synced.length >= 2) {
                        boolean useCache = FileUtils2.fileExists(savePath + "/cache");
                        LogUtil.info("[LineScanAccept][E2] " + (useCache ? "continue" : "new") + " sync pitch=" + synced[0] + " weightMax=" + synced[1] + " (default=" + pitch + ")");
                    }
                }
            } else if (reopenMode == ScanReopenMode.FROM_DETAIL) {
                LogUtil.info("[LineScanAccept] FROM_DETAIL skip volume preview sync after readyScan");
                // Records that a detail-view reopen still needs its follow-up. Volume preview sync
                // is skipped for this case.
                reopenPending = true;
            }
        }
        // Blocks the calling thread for 300 ms after readyScan, whatever ret was. It runs before
        // any markers are loaded below.
        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // With previous state "1" and no reference library, the project's own fuse.mkf is shown
        // again. The markers-shown event is posted only if loading succeeded.
        if (Objects.equals(previousProject, "1")) {
            if (TextUtils.isEmpty(currentProject)) {
                String mkfPath = savePath + "/fuse.mkf";
                if (FileUtils2.fileExists(mkfPath)) {
                    LogUtil.info("ScanManageSdkProcessor.readyScan 双目框架点得续扫  mkfPath = " + mkfPath);
                    boolean pgrInScanShowRet = ScanManageSdkProcessor.pgrInScanShowMarkers(mkfPath, Boolean.FALSE, Boolean.TRUE);
                    LogUtil.info("ScanManageSdkProcessor.readyScan 双目框架点得续扫 pgrInScanShowRet=" + pgrInScanShowRet);
                    if (pgrInScanShowRet) {
                        SharedEventHub.getMarkersShownEvent().postValue(null);
                    }
                }
            }
        }

        LogUtil.info("ScanManageSdkProcessor.readyScan subProjectPath="+savePath);
        if (!TextUtils.isEmpty(currentProject)) {
            if (isGlobalMarkerMultiSide()) {
                applyGlobalMarkerPack(savePath, true);
            } else {
                LogUtil.info("ScanManageSdkProcessor.readyScan pgrInScanShowMarkers  selectedFramePoint=" + currentProject);
                boolean pgrInScanShowRet = ScanManageSdkProcessor.pgrInScanShowMarkers(currentProject + "/fuse.mkf", Boolean.FALSE, Boolean.TRUE);
                LogUtil.info("ScanManageSdkProcessor.readyScan pgrInScanShowMarkers pgrInScanShowRet=" + pgrInScanShowRet);
                if (pgrInScanShowRet) {
                    ProjectInfoBean markerInfo = ScanProjectBase.buildProjectInfo(currentProject);
                    if (markerInfo != null) {
                        SettingsStore.saveMarkerProjectInfo(new JsonParser().toJson(markerInfo));
                    }
                    SharedEventHub.getMarkersShownEvent().postValue(null);
                }
                LogUtil.info("ScanManageSdkProcessor.readyScan subProjectPath = " + savePath);
                String framePath = currentProject;
                boolean canCopyFusedMkf;
                if (!TextUtils.isEmpty(framePath)) {
                    if (isSerialSupported()) {
                        canCopyFusedMkf = true;
                    } else {
                        // 读取参考项目 .dalnomex 中记录的扫描仪序列号
                        String frameScannerSN;
                        if (!TextUtils.isEmpty(framePath)) {
                            // Derives the .dalnomex file from the last path segment. For example,
                            // "/sd/Projects/Foo" gives "/sd/Projects/Foo/Foo.dalnomex". A path with
                            // no slash, or with only a leading slash, is used unchanged.
                            int lastSlash = framePath.lastIndexOf('/');
                            String dalnomexPath;
                            if (lastSlash > 0) {
                                dalnomexPath = framePath + "/" + framePath.substring(lastSlash + 1) + ".dalnomex";
                            } else {
                                dalnomexPath = framePath;
                            }
                            Revo6Info.ScanInfo frameScanInfo = ScanProjectSdkProcessor.getScanInfo(dalnomexPath);
                            if (frameScanInfo != null && !TextUtils.isEmpty(frameScanInfo.scannerSN)) {
                                frameScannerSN = frameScanInfo.scannerSN;
                            } else {
                                frameScannerSN = "";
                            }
                        } else {
                            frameScannerSN = "";
                        }
                        // On an unsupported serial, the reference fuse.mkf is copied only if it
                        // exists and the reference was not recorded by a line-scan serial. An
                        // empty recorded serial counts as not line-scan.
                        if (TextUtils.isEmpty(frameScannerSN) || !CoroutineLauncher.isLineScanSerial(frameScannerSN)) {
                            canCopyFusedMkf = FileUtils2.fileExists(framePath + "/fuse.mkf");
                        } else {
                            canCopyFusedMkf = false;
                        }
                    }
                } else {
                    canCopyFusedMkf = false;
                }
                if (canCopyFusedMkf) {
                    FileUtils2.copyFile(currentProject + "/fuse.mkf", savePath + "/marker_framework.mkf");
                } else {
                    LogUtil.info("[GlobalMarkerPack] legacy skip copy library fuse.mkf → marker_framework");
                }
            }
        }
        if (TextUtils.isEmpty(currentProject) && TextUtils.isEmpty(previousProject)) {
            if (pointCount == ScanMode.GlobalMarker.ordinal()) {
                String mkfPath = savePath + "/fuse.mkf";
                if (FileUtils2.fileExists(mkfPath)) {
                    LogUtil.info("ScanManageSdkProcessor.readyScan 使用框架点续扫点云  ");
                    boolean pgrInScanShowRet = ScanManageSdkProcessor.pgrInScanShowMarkers(mkfPath);
                    LogUtil.info("ScanManageSdkProcessor.readyScan 使用框架点续扫点云  pgrInScanShowRet=" + pgrInScanShowRet);
                    if (pgrInScanShowRet) {
                        ProjectInfoBean markerInfo = ScanProjectBase.buildProjectInfo(currentProject);
                        if (markerInfo != null) {
                            SettingsStore.saveMarkerProjectInfo(new JsonParser().toJson(markerInfo));
                        }
                        SharedEventHub.getMarkersShownEvent().postValue(null);
                    }
                }
            }
        }

        // The marker depth range is sent on every call, after readyScan, including when it failed.
        // The defaults are 120 to 300.
        ScanManageSdkProcessor.setMarkDepthRange(markDepthMin, markDepthMax);

        // This runs only after a successful readyScan. New projects set home on line-scan models,
        // or when texture is on (scanTime == 1) with a speckle surface. Reopened line-scan
        // projects always set home, but force a point cloud update only for single-sided global
        // marker projects.
        if (ret == 0 && newProjectPending) {
            boolean hasSpeckle = (surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE
                 || surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE);
            boolean needSetHome = (scanTime == 1) && hasSpeckle;
            if (isParallelLine() && CoroutineLauncher.isLineScanModel(scanConfig)) {
                ScanManageSdkProcessor.setHome();
                if (ret == 0 && ScanManageSdkProcessor.hasScanManage()) {
                    ScanManageSdkProcessor.forceUpdatePointCloud();
                    LogUtil.info("[LineScanAccept][ScanReady] post-readyScan setHome+forceUpdate lineScan");
                } else {
                    LogUtil.warn("[FusionGuard] handleReadyScan skip forceUpdate after setHome lineScan ret=" + ret + " hasScanManage=" + ScanManageSdkProcessor.hasScanManage());
                }
            } else if (needSetHome) {
                ScanManageSdkProcessor.setHome();
                if (ret == 0 && ScanManageSdkProcessor.hasScanManage()) {
                    ScanManageSdkProcessor.forceUpdatePointCloud();
                } else {
                    LogUtil.warn("[FusionGuard] handleReadyScan skip forceUpdate speckleColor ret=" + ret + " hasScanManage=" + ScanManageSdkProcessor.hasScanManage());
                }
            }
        } else if (ret == 0 && isParallelLine() && CoroutineLauncher.isLineScanModel(scanConfig)) {
            ScanManageSdkProcessor.setHome();
            if (isGlobalMarkerSingleSide() && ScanManageSdkProcessor.hasScanManage()) {
                ScanManageSdkProcessor.forceUpdatePointCloud();
                LogUtil.info("[GMFLOW][ScanReady] post-readyScan setHome+forceUpdate globalMarkerCreate");
            } else {
                LogUtil.info("[LineScanAccept][ScanReady] post-readyScan setHome only reopenMode=" + reopenMode);
            }
        }

        // A failure does not throw and does not undo earlier steps. The project was already saved
        // and markers may have been shown; only the failure event is posted.
        if (ret != 0) {
            LogUtil.info("ScanManageSdkProcessor.readyScan error, ret=" + ret);
            SharedEventHub.getReadyScanFailedEvent().postValue(null);
        }
    }

}
