package com.garvevo.revoscan.logic;

import android.text.TextUtils;
import handlers.CameraManagerHolder;
import app.common.LogUtil;
import app.common.SettingsStore;
import app.coroutine.CoroutineLauncher;
import app.core.ProjectGroupManager;
import app.core.ScanParamRepository;
import app.display.DeviceModel;
import app.display.FileUtils2;
import app.livedata.SharedEventHub;
import app.scan.process.LineScanSampler;
import app.scan.process.SetSelectionIndex;
import app.util.DelayUtil;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.bean.ScanParamPop4;
import com.garvevo.revoscan.bean.ScanProjectInfoBean;
import com.garvevo.revoscan.bean.ScanReopenMode;
import com.garvevo.revoscan.bean.SurfaceTypeItemPop4;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSettingType;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NewCameraMgr extends ScanProjectBase {

    public boolean isCameraOpened;


    public int depthRotateAngle;


    public boolean ready2 = true;

    public volatile ScanSurfaceType appliedSurface = null;
    public ScannerInfo scannerInfo;

    public int frameIndex = 0;


    public long startTime;


    public UsbReceived usbReceiver;
    public long lastFrameTime;
    public PipelineSteps listener;


    public volatile FrameFormatType appliedFormat = null;

    public LineScanSampler depthSmoother = new LineScanSampler();

    public boolean newProjectPending = false;
    public ScanReopenMode reopenMode = ScanReopenMode.CONTINUE_SCAN;
    public final SpeckleFrameRateChecker cameraController = new SpeckleFrameRateChecker(
            new androidx.appcompat.view.a_2(), new CameraManagerHolder(this, 7), new SetSelectionIndex(this));

    public final AtomicBoolean drainRunning = new AtomicBoolean(false);

    public boolean exportInProgress = false;
    public final Object distanceLock = new Object();
    public int[] argbPixels2;


    public int activeProjectIndex = -1;


    public volatile boolean isScanInitialized = false;

    public byte[] frameBuffer;


    /**
     * Opens the named project if its .dalnomex file opens, otherwise creates it. It then resolves
     * accuracy, scan mode, object, texture, surface and marker radius from settings, device limits
     * and the project file, and posts the result. It reads this.scannerInfo and calls
     * selectDeviceSuccess(this.scannerInfo) at the end.
     */
    public final void createOrContinueProject(String projectName) {

        LogUtil.info("===========createOrContinueProject " + projectName);

        SharedEventHub.getState32().postValue(Boolean.TRUE);

        // A timestamp name such as "yyyyMMdd_HHmmss" is generated only when neither an argument
        // nor curNewProjectName is given.
        if (TextUtils.isEmpty(projectName) && TextUtils.isEmpty(CommonConfig.curNewProjectName)) {
            // 未指定项目名时按当前时间生成
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            projectName = sdf.format(new Date(System.currentTimeMillis()));

            NewCameraMgr cameraMgr = getInstance();

            if (TextUtils.equals(cameraMgr.previousProject, "1")) {
                projectName = "Frame" + projectName;
            }

        }

        String groupName = lastWarning;

        ProjectGroupManager manager = ProjectGroupManager.INSTANCE;

        ProjectGroupInfo group = manager.findGroupByProjectName(projectName);

        if (group != null) {
            groupName = group.getGroupName();
        }

        // Without global marker support, the frame scan state is cleared and the
        // GlobalMarkerLibrary group is dropped, so the project goes ungrouped.
        boolean globalMarkerFeatureEnable = DelayUtil.isGlobalMarkerSupported(CoroutineLauncher.getDeviceModel(SharedEventHub.getState30().getValue()));
        if (!globalMarkerFeatureEnable) {
            this.previousProject = "";
            if (TextUtils.equals(groupName, "GlobalMarkerLibrary")) {
                groupName = null;
            }
            LogUtil.info("===========globalMarkerEnable false, reset " + projectName + ", " + groupName);
        }

        NewCameraMgr mgr = getInstance();

        // State "1" forces the GlobalMarkerLibrary group, overriding any group found for the name.
        if (TextUtils.equals(mgr.previousProject, "1")) {
            CommonConfig.scanSettingTabType = ScanSettingType.GlobalMarkerScan.ordinal();

            groupName = "GlobalMarkerLibrary";
        } else {
            CommonConfig.scanSettingTabType = ScanSettingType.Scan.ordinal();
        }

        FileUtils2.createDirectory(PathConfig.PATH_MAIN_PROJECT);
        boolean isFrameScan = TextUtils.equals(getInstance().previousProject, "1");
        // Layout is PATH_MAIN_PROJECT + name + "/" + name + ".dalnomex". For a project "P1" that is
        // PATH_MAIN_PROJECT + "P1/P1.dalnomex", with "GlobalMarkerLibrary/" inserted before the name
        // for frame scans.
        String projectFile = PathConfig.PATH_MAIN_PROJECT + projectName + "/" + projectName + ".dalnomex";
        if (isFrameScan) {
            projectFile = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + projectName + "/" + projectName + ".dalnomex";
        }


        boolean openFail = true;
        if (FileUtils2.fileExists(projectFile)) {
            int ret = ScanProjectSdkProcessor.openProject(projectFile);
            LogUtil.info("===========ScanProjectSdkProcessor.openProject ret=" + ret + ", projectName=" + projectName + ", " + projectFile);

            // openFail stays true when the file is missing or openProject returns nonzero. Either
            // way a new project is created at the same location.
            openFail = ret != 0;
        }

        String showName = null;
        if (openFail) {

            // The name can still be empty here only when curNewProjectName was set. It is used
            // once and then cleared, so the next call does not reuse it.
            if (TextUtils.isEmpty(projectName)) {
                if (!TextUtils.isEmpty(CommonConfig.curNewProjectName)) {
                    projectName = CommonConfig.curNewProjectName;
                    showName = CommonConfig.curNewProjectShowName;
                    CommonConfig.curNewProjectName = null;
                } else {
                    // 未指定项目名时按当前时间生成
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                    projectName = sdf.format(new Date(System.currentTimeMillis()));

                    if (isFrameScan) {
                        projectName = "Frame" + projectName;
                    }
                }
            }

            String dir = PathConfig.PATH_MAIN_PROJECT + projectName;
            if (isFrameScan) {
                dir = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + projectName;
            }
            FileUtils2.ensureDirectory(dir);

            String project = dir + "/" + projectName + ".dalnomex";

            int ret = ScanProjectSdkProcessor.createProject(project);
            if (ret == 0) {
                ScanProjectSdkProcessor.saveProject();

            }
            Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
            if (scanInfo != null) {
                LogUtil.info("ScanManageSdkProcessor.scanInfo00000= " + scanInfo.vfCount);
                // A freshly created project must start with zero frames, so a nonzero vfCount is
                // cleared and saved.
                if (scanInfo.vfCount > 0) {
                    scanInfo.vfCount = 0;
                    ScanProjectSdkProcessor.setScanInfo(scanInfo);
                    ScanProjectSdkProcessor.saveProject();
                }
            }
            LogUtil.info("===========ScanProjectSdkProcessor.createProject success=" + (ret == 0) + ", projectName=" + projectName);

            if (showName != null) {
                ScanProjectSdkProcessor.setProjectName(showName);

                LogUtil.info("===========ScanProjectSdkProcessor.setProjectName, projectName=" + showName);
            }
        }


        // Set only when an existing project file opened successfully and the reopen mode is
        // neither FROM_DETAIL nor NEW_SCAN. destroy() deletes the project in lastError unless this
        // flag is set, so newly created projects are removed there.
        this.newProjectPending = openFail == false && this.reopenMode != ScanReopenMode.FROM_DETAIL && this.reopenMode != ScanReopenMode.NEW_SCAN;

        // lastError holds the project name used as the group key, the bean name and the target of
        // deleteProject in destroy().
        lastError = projectName;

        LogUtil.info("===========ScanProjectSdkProcessor projectName=" + lastError);

        manager.addProjectToGroupName(projectName, groupName);

        this.depthFormat = SettingsStore.getSurfaceType();


        this.scanProgress = SettingsStore.getAccuracyMode();
        // HD 设备不使用低精度模式
        ScannerInfo scannerInfo = this.scannerInfo;
        if (scannerInfo != null) {
            this.scanConfig = CoroutineLauncher.getDeviceModel(scannerInfo.getSerial());
            // This compares against the camerasdk AccuracyMode ordinal, while the replacement uses
            // the comm AccuracyMode ordinal.
            if (CoroutineLauncher.isHdDevice(this.scanConfig) && this.scanProgress == com.garvevo.module.camerasdk.AccuracyMode.ACCURACY_MODE_LOW.ordinal()) {
                this.scanProgress = AccuracyMode.HighAccuracyMode.ordinal();
            }
        }

        this.pointCount = SettingsStore.getScanMode();
        this.fps = SettingsStore.getScanObject();
        this.scanTime = SettingsStore.getHasColor() ? 1 : 0;
        // In state "2" with a missing currentProject file, the global marker setup is abandoned.
        // GlobalMarker mode falls back to Fecture and both state fields are cleared.
        boolean autoSGLayer = TextUtils.equals(this.previousProject, "2") && !FileUtils2.fileExists(getInstance().currentProject);
        if (!globalMarkerFeatureEnable || autoSGLayer) {
            if (this.pointCount == ScanMode.GlobalMarker.ordinal()) {
                SettingsStore.setScanMode(ScanMode.Fecture.ordinal());
                this.pointCount = SettingsStore.getScanMode();
            }
            this.previousProject = "";
            this.currentProject = null;
        }

        LogUtil.info("HD-SCAN-LOG", "globalMarkerEnable=" + globalMarkerFeatureEnable + " doubleEyeFrameScanState=" + this.previousProject + " selectedFramePointPath=" + this.currentProject + " 初始scanMode=" + pointCount);
        // --- GlobalMarker 子项目逻辑 ---
        if (globalMarkerFeatureEnable && Objects.equals(this.previousProject, "1")) {
            this.scanProgress = AccuracyMode.HighAccuracyMode.ordinal();
            this.pointCount = ScanMode.GlobalMarker.ordinal();
            if (this.fps != ScanObject.outdoor.ordinal()) {
                this.fps = ScanObject.general.ordinal();
            }

            String sn = scannerInfo != null ? scannerInfo.getSerial() : null;
            SurfaceTypeItemPop4 gate = null;
            int cur = depthFormat;

            // 判定当前是否为线类表面
            boolean isLineSurface =
                    (cur == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) ||
                            (cur == ScanSurfaceType.SCAN_SURFACE_TYPE_SINGLE_LINE.ordinal()) ||
                            (cur == ScanSurfaceType.SCAN_SURFACE_TYPE_CROSSWIRE_LINE.ordinal());

            // 非线类不管，直接 keep=false
            boolean keep = false;

            // Only line surfaces can be kept. Of the three line types, only PARALLEL_LINE has a
            // matching gate branch below, so single and crosswire lines always fall back to
            // defaultSurfaceType(sn).
            if (isLineSurface) {
                ScanSurfaceType surf = ScanSurfaceType.Companion.getEnum(cur);

                // Per-serial accuracy config is looked up only for a serial of at least 16
                // characters. Otherwise gate stays null and the surface is replaced.
                if (sn != null && !sn.isEmpty() && sn.length() >= 16 && surf != null) {

                    // 按设备序列号获取精度模式配置
                    ScanParamPop4 pop = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamPop4(sn);
                    if (pop != null && pop.getAccuracymode() != null) {
                        gate = pop.getAccuracymode();
                    }
                }
                // 判定：非空且 AVAILABLE 才 keep；其它一律替换
                if (gate != null) {
                    if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getSurface());
                    } else if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getSpeckle_stripe());
                    } else if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getSpeckle());
                    } else if (surf == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
                        keep = DelayUtil.hasGlobalMarker(gate.getParallel_line());
                    }
                } else {
                    keep = false;
                }
            }

            LogUtil.info("[GMFLOW] gm create surface in=" + cur + " isLineSurface=" + isLineSurface + " keep=" + keep + " sn=" + sn);

            if (keep) {
                LogUtil.info("[GMFLOW] create keep user lineScan surface=" + cur);
            } else {
                cur = DelayUtil.getSurfaceType(sn).ordinal();
            }

            // Global marker scans run without texture.
            this.scanTime = 0;
            this.depthFormat = cur;
            SettingsStore.setSurfaceType(this.depthFormat);
            SettingsStore.setScanMode(ScanMode.GlobalMarker.ordinal());

            SharedEventHub.event64.postValue(null);
        }
        if (!TextUtils.isEmpty(getInstance().currentProject)) {
            this.scanProgress = AccuracyMode.HighAccuracyMode.ordinal();
            this.pointCount = ScanMode.GlobalMarker.ordinal();
            if (this.fps != ScanObject.outdoor.ordinal()) {
                this.fps = ScanObject.general.ordinal();
            }
        }

        // maxRetry carries the marker radius in this method. 7 is the value kept when the framing
        // project's scan info cannot be read.
        this.maxRetry = 7;

        if (this.pointCount == ScanMode.Marker.ordinal() || this.pointCount == ScanMode.GlobalMarker.ordinal()) {

            // 标记点/全局标记项目：HD 设备平行线扫描以外强制为普通扫描对象（户外除外）
            boolean isHdParallelLine =
                    (depthFormat == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal())
                            && CoroutineLauncher.isHdDevice(scanConfig);
            if (!isHdParallelLine && (this.fps != ScanObject.outdoor.ordinal())) {
                this.fps = ScanObject.general.ordinal();
            }
            LogUtil.info("FrameScanState = " + this.previousProject + ", FramePointPath=" + currentProject);


            if (Objects.equals(this.previousProject, "1")) {
                // 框架扫描，标记点大小取全局标记设置
                this.maxRetry = SettingsStore.getGlobalMarkerInnerDiameters();
            } else if (!TextUtils.isEmpty(currentProject)) {
                // 已选择框架点工程时，标记点大小取自该工程
                String path = currentProject;
                // Expand a project folder path to its .dalnomex file, e.g. "a/b/Proj" becomes
                // "a/b/Proj/Proj.dalnomex". With no '/' after index 0, the path is used unchanged.
                int idx = path.lastIndexOf('/');
                if (idx > 0) {
                    path = path + "/" + currentProject.substring(idx + 1) + ".dalnomex";
                }
                Revo6Info.ScanInfo scanInfo1 = ScanProjectSdkProcessor.getScanInfo(path);
                if (scanInfo1 == null) {
                    LogUtil.error("Get scan info of (" + path + ") failed!");
                    // 保持默认值：maxRetry = 7
                } else {
                    this.maxRetry = scanInfo1.markerRadius;
                }
            } else {
                // 其它情况取标记点设置
                this.maxRetry = SettingsStore.getMarkerInnerDiameters();
            }
            LogUtil.info("markerRadius 000= " + maxRetry);
        }
        // 发布本工程的帧数

        this.progress = 0;
        SharedEventHub.getState15().postValue(0);

        // --- 从打开的工程文件中读取 scanInfo（若存在），否则使用内存当前值 ---
        if (!openFail) {
            // Captured before the project's scan info is applied. It decides whether the existing
            // frame count is posted for a continued scan.
            boolean publishFrameCount = this.newProjectPending;
            Revo6Info.ScanInfo info = ScanProjectSdkProcessor.getScanInfo();
            if (info == null) {
                String value = SharedEventHub.getState30().getValue();
                this.projectName = value;
                LogUtil.info("===========applyScanInfoFromOpenedProject scanInfo null");
            } else {
                this.projectName = info.scannerSN;
                // 更新内存中的配置（后续流程统一发布）
                this.scanProgress = info.accuracyType;
                int mode = info.scanMode;
                // 当前设置为标记点或全局标记模式时，以当前模式为准并写回工程
                int currentMode = SettingsStore.getScanMode();
                // The current setting wins only when it differs from the project and is Marker or
                // GlobalMarker. It is then saved into the project file.
                if (currentMode != mode && (currentMode == ScanMode.Marker.ordinal() || currentMode == ScanMode.GlobalMarker.ordinal())) {
                    mode = currentMode;

                    info.scanMode = mode;

                    ScanProjectSdkProcessor.setScanInfo(info);
                    ScanProjectSdkProcessor.saveProject();
                }

                this.pointCount = mode;
                setGlobalMarkerSessionActive();

                this.fps = info.scanObject;
                this.scanTime = info.scanTexture;
                this.progress = info.vfCount;

                // 从详情页重新打开时帧数清零
                if (this.reopenMode == ScanReopenMode.FROM_DETAIL) {
                    this.progress = 0;
                }

                // 继续扫描时发布已有帧数
                if (publishFrameCount) {
                    if (this.progress > 0) {
                        SharedEventHub.getState15().postValue(this.progress);
                    }
                }
                // 修正工程中与当前设备不匹配的配置
                String curSN = this.projectName;
                int accIdx = this.scanProgress;
                int objIdx = this.fps;

                DeviceModel curDeviceModel = CoroutineLauncher.getDeviceModel(curSN);
                AccuracyMode curAcc = AccuracyMode.Companion.getEnum(accIdx);
                ScanObject curObj = ScanObject.Companion.getEnum(objIdx);
                boolean modified = false;

                // curAcc and curObj hold the values read before any correction. Each rule below
                // tests the original pair, and later rules may overwrite fields set by earlier
                // ones.
                if (curObj == ScanObject.large && curAcc != AccuracyMode.HighSpeedMode) {
                    info.accuracyType = AccuracyMode.HighSpeedMode.ordinal();
                    modified = true;
                }
                if (objIdx == 6) {
                    info.accuracyType = AccuracyMode.HighSpeedMode.ordinal();
                    info.scanObject = ScanObject.body.ordinal();
                    modified = true;
                }
                // POP3 设备
                if (curDeviceModel == DeviceModel.POP3) {
                    if (curObj == ScanObject.body) {
                        if (curAcc == AccuracyMode.FastMode) {
                            info.accuracyType = AccuracyMode.HighSpeedMode.ordinal();
                            modified = true;
                        } else if (curAcc == AccuracyMode.HighAccuracyMode) {
                            info.scanObject = ScanObject.face.ordinal();
                            modified = true;
                        }
                    }
                }
                if (modified) {
                    ScanProjectSdkProcessor.setScanInfo(info);
                    ScanProjectSdkProcessor.saveProject();
                }
                // Reload the in-memory values from info after the corrections, so the project's
                // accuracy, object, marker radius and surface type override the settings read
                // earlier. The surface type is also written back to SettingsStore.
                this.scanProgress = info.accuracyType;
                this.fps = info.scanObject;
                this.maxRetry = info.markerRadius;
                this.depthFormat = info.surfaceType;
                SettingsStore.setSurfaceType(this.depthFormat);
                SettingsStore.setScanMode(this.pointCount);
                SharedEventHub.event64.postValue(null);

                applyTextureFlag();
                LogUtil.info("===========applyScanInfoFromOpenedProject publishFrameCount=" + publishFrameCount + " " + this.projectName + ", " + this.scanProgress + ", " + this.pointCount + ", " + this.fps + ", " + this.scanTime + ", " + this.progress + ", reopenMode=" + this.reopenMode);
            }
        } else {
            // 新工程按当前配置发布
            String value = SharedEventHub.getState30().getValue();
            this.projectName = value;
            LogUtil.info("===========newProject " + this.projectName + ", " + this.scanProgress + ", " + this.pointCount + ", " + this.fps + ", " + this.scanTime + ", " + this.progress);
        }
        LogUtil.info("markerRadius 111= " + maxRetry);
        this.scannerInfo.getConnectMode();

        this.accuracyMode = AccuracyMode.Companion.getEnum(this.scanProgress);

        this.scanMode = ScanMode.Companion.getEnum(this.pointCount);
        this.scanObject = ScanObject.Companion.getEnum(this.fps);
        this.surfaceType = ScanSurfaceType.Companion.getEnum(this.depthFormat);
        // A. 对最终的 surfaceType 做一次支持性校验（HD 设备）
        if (CoroutineLauncher.isHdDevice(this.scanConfig)) {
            // 不在设备支持列表中时，改用列表第一项
            ArrayList<ScanSurfaceType> supported = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getSupportedSurfaceTypes(this.projectName);
            // An empty supported list leaves the surface unchanged. Otherwise an unsupported
            // surface is replaced by the first listed entry.
            if (!supported.isEmpty() && !supported.contains(this.surfaceType)) {
                LogUtil.info("HD-SCAN-LOG", "surfaceType " + this.surfaceType + " 不在当前设备能力集，收敛到 " + supported.get(0));
                this.depthFormat = supported.get(0).ordinal();
                this.surfaceType = supported.get(0);
                SettingsStore.setSurfaceType(this.depthFormat);
            }

            // B. 非全场HD 下拼接模式：标记点/全局标记模式回退为特征模式
            if (this.surfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE && !isParallelLine()) {
                if (this.pointCount == ScanMode.Marker.ordinal() || this.pointCount == ScanMode.GlobalMarker.ordinal()) {
                    LogUtil.info("HD-SCAN-LOG", "非全场HD 下拼接模式 scanMode=" + this.pointCount + " 无配置，归零为 feature");
                    this.pointCount = ScanMode.Fecture.ordinal();
                    SettingsStore.setScanMode(this.pointCount);
                }
            }
        }

        // Parallel line scanning always turns texture off, whatever the project or settings said.
        if (this.surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE) {
            this.scanTime = 0;
        }
        applyTextureFlag();

        setGlobalMarkerSessionActive();

        ProjectInfo info = manager.findProjectByName(lastError);

        String projectGroupFolderName = info != null ? info.getProjectName() : lastError;
        String lastError2 = lastError;
        // ScanProjectInfoBean gets "" instead of a null project name.
        String safeName = lastError2 != null ? lastError2 : "";
        ScanProjectInfoBean projectInfoBean = new ScanProjectInfoBean(safeName, projectGroupFolderName, projectName, this.projectName, this.scanProgress, this.pointCount, this.fps, this.scanTime, this.progress, 0, 0, 0, "", this.depthFormat);

        // 发布工程数据
        SharedEventHub.event67.postValue(projectInfoBean);

        selectDeviceSuccess(this.scannerInfo);
    }

    /**
     * Synchronized so teardown does not interleave with another destroy().
     */
    public final synchronized void destroy() {
        LogUtil.info("destory");
        this.isScanInitialized = false;

        cancelTimer();

        PipelineSteps pipeline = this.listener;

        if (pipeline != null) {
            // Reset every pipeline step's counters and active flag so a later session starts from
            // zero.
            for (PipelineSteps.Step step : (ArrayList<PipelineSteps.Step>) pipeline.steps) {
                step.enterCount = 0;
                step.exitCount = 0;
                step.active = false;
            }
        }
        try {
            projectName = null;
            this.cameraController.stop();
            stopExecutor();

            // Clear both frame timestamps together under the lock that guards them.
            synchronized (this.distanceLock) {
                this.lastFrameTime = 0L;
                this.startTime = 0L;
            }

            LogUtil.info("setStopStreamFlag");
            int stopRes = CameraSdkProcessor.setStopStreamFlag();
            // The stream is paused only when setStopStreamFlag reports 0.
            if (stopRes == 0) {
                LogUtil.info();
                getInstance().pauseStream();
                LogUtil.info();
            }

            this.isCameraOpened = false;
            this.frameIndex = 0;
            this.ready2 = true;
            this.appliedFormat = null;
            this.appliedSurface = null;
            LogUtil.info("onDestroy");
            ScanManageSdkProcessor.onDestroy();
            // The project is saved before the optional delete below.
            ScanProjectSdkProcessor.saveProject();

            if (!this.newProjectPending) {
                deleteProject(lastError);
            }
        } catch (Exception e) {
            LogUtil.error("[GUARD] destory() INTERNAL EXCEPTION: " + e.getClass().getSimpleName() + ": " + e.getMessage());
            e.printStackTrace();
        }
    }

}
