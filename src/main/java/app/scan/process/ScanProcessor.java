/*
 * Opens a scan project through the camera manager, reads its stored scan metadata, fills defaults
 * for missing values, builds a string parameter map and hands it to the model processing SDK, then
 * stores point pitch settings and posts the load result to shared event state. openProject
 * registers the listener held in notifyProcessListener through modelLoadInit. That listener
 * handles progress notifications: on value 100 it saves the new point cloud, mesh or textured mesh
 * info into the project, chosen by processStatus, and on 255 it reports failure and resets
 * processStatus. After each accepted completion, a background thread reopens the project and
 * writes point, vertex and face counts. The listener, updateModelCache and that thread all depend
 * on the shared projectPath and processStatus fields, so these must describe the running project
 * and step when notifications arrive.
 */
package app.scan.process;

import android.text.TextUtils;

import com.garvevo.common.BaseApplication;
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.module.scanmanange.NotifyUser;
import com.garvevo.module.scanmanange.ScanStep;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProcessStatus;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.bean.ScanProjectInfoBean;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.Constant;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.LogUtil;
import app.common.SettingsStore;
import app.core.ProjectTimeCache;
import app.core.ScanParamRepository;
import device.DeviceModels;
import app.display.DeviceModel;
import app.display.FileUtils;
import app.display.MemoryMonitor;
import org.greenrobot.eventbus.EventBus;
import app.livedata.ProcessStatusEvent;
import app.livedata.SharedEventHub;
import app.model.ProjectHolder;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 处理扫描数据服务
 */
public final class ScanProcessor {
    /**
     * Created on the first getInstance call and reused afterwards; being public and non-final, it
     * can also be replaced directly.
     */
    public static ScanProcessor instance;
    /**
     * Project name last passed to a non-empty openProject; the completion handler reopens the
     * project by this value and passes it to PointCountThread, and updateModelCache keys its cache
     * entry by it.
     */
    public String projectPath;//项目
    /**
     * Scanner serial read from the opened project's scan info, or empty when there is none; it
     * drives the device-model lookups for depth scale, RGB-camera parameters and point pitch.
     */
    public String scannerSn;//当前设备sn
    /**
     * Selects which output a completion notification records (Fusing, Meshing or Texturing). Any
     * other value makes a 100 or 255 notification skip the per-step work. This class only sets it
     * back to None, and only after a failure.
     */
    public ProcessStatus processStatus = ProcessStatus.None;


    /**
     * Returns the shared instance, creating it on first use; notifyProcessListener is a
     * per-instance field, so the listener openProject registers belongs to whichever instance it
     * was called on.
     */
    public static ScanProcessor getInstance() {
        if (instance == null) {
            instance = new ScanProcessor();
        }
        return instance;
    }

    /**
     * 项目信息
     */
    public static ScanProjectInfoBean getProjectInfo(String projectPath) {
        // Opens the project first because the three info getters below take no path and read the
        // project opened last. A missing info record leaves its fields at 0 or empty; for example,
        // a project with scan info but no mesh yields vertexCount 0 and faceCount 0.
        NewCameraMgr.getInstance().openProject(projectPath);
        Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
        Revo6Info.PointCloudInfo pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo();
        Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(false);

        // Defaults kept when the matching info record is absent.
        String scannerSN = "";
        int accuracyType = 0;
        int surfaceType = 0;
        int scanMode = 0;
        int scanObject = 0;
        int scanTexture = 0;
        int vfCount = 0;

        int pointCount = 0;
        int vertexCount = 0;
        int faceCount = 0;
        String deviceSN = "";

        if (scanInfo != null) {
            scannerSN = scanInfo.scannerSN;
            accuracyType = scanInfo.accuracyType;
            scanMode = scanInfo.scanMode;
            scanObject = scanInfo.scanObject;
            scanTexture = scanInfo.scanTexture;
            vfCount = scanInfo.vfCount;
            deviceSN = scanInfo.scannerSN;
            surfaceType = scanInfo.surfaceType;
        }
        if (pointCloudInfo != null) {
            pointCount = pointCloudInfo.pointCount;
        }
        if (meshInfo != null) {
            vertexCount = meshInfo.vertexCount;
            faceCount = meshInfo.faceCount;
        }

        // The path fills both of the first two constructor arguments, and the scan info serial is
        // passed both as scanner serial and as device serial.
        return new ScanProjectInfoBean(projectPath, projectPath, "", scannerSN, accuracyType, scanMode, scanObject, scanTexture, vfCount, pointCount, vertexCount, faceCount, deviceSN, surfaceType);
    }

    /**
     * 打开项目
     *
     * @param projectName
     */
    public void openProject(String projectName, ProjectHolder projectHolder) {
        if (TextUtils.isEmpty(projectName)) {
            return;
        }

        // Stored before the SDK load so that completion notifications reopen this project.
        projectPath = projectName;

        // Opening makes the project current, so getScanInfo below reads this project's scan info.
        NewCameraMgr.getInstance().openProject(projectName);
        String projectDir = NewCameraMgr.getInstance().getProjectDir(projectName);
            // Output subdirectories are created up front; the completion handler later records
            // file paths under /pointclouds/ and /meshs/.
            FileUtils.ensureDirectory(projectDir + "/pointclouds");
            FileUtils.ensureDirectory(projectDir + "/meshs");
            Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();

            // Each value is turned into a string for the parameter map. When scan info is absent,
            // all of them become empty strings, which the fallbacks below then replace or parse as
            // 0.
            scannerSn = scanInfo != null ? scanInfo.scannerSN : "";
            String accuracyType = scanInfo != null ? String.valueOf(scanInfo.accuracyType) : "";
            String scanMode = scanInfo != null ? String.valueOf(scanInfo.scanMode) : "";
            String scanObject = scanInfo != null ? String.valueOf(scanInfo.scanObject) : "";
            String scanTexture = scanInfo != null ? String.valueOf(scanInfo.scanTexture) : "";
            String depthScale = scanInfo != null ? String.valueOf(scanInfo.depthScale) : "";
            String paramIndex = scanInfo != null ? String.valueOf(scanInfo.paramIndex) : "";
            String depthWidth = scanInfo != null ? String.valueOf(scanInfo.depthWidth) : "";
            String depthHeight = scanInfo != null ? String.valueOf(scanInfo.depthHeight) : "";
            String irWidth = scanInfo != null ? String.valueOf(scanInfo.irWidth) : "";
            String irHeight = scanInfo != null ? String.valueOf(scanInfo.irHeight) : "";
            String markerRadius = scanInfo != null ? String.valueOf(scanInfo.markerRadius) : "";

            String surfaceType = scanInfo != null ? String.valueOf(scanInfo.surfaceType) : "";
            // The step reached is chosen from whichever output files exist, checked in order so
            // the latest one found wins. For example, a textured mesh gives Texture even without a
            // fused point cloud file, and no files at all leave Scan.
            ScanStep scanStep = ScanStep.Scan;
        File pdFile = NewCameraMgr.getInstance().findFusedPointCloudFile(projectName);
        File mFile = NewCameraMgr.getInstance().findMeshFile(projectName);
        File tFile = NewCameraMgr.getInstance().findTexturedMeshFile(projectName);

            if (pdFile != null) {
                scanStep = ScanStep.PointCloud;
            }
            if (mFile != null) {
                scanStep = ScanStep.Mesh;
            }
            if (tFile != null) {
                scanStep = ScanStep.Texture;
            }
            if (scanTexture == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                openProject(projectName, projectHolder);
                return;
            }

            // Empty resolutions default to 800 by 600 for both the depth and IR images. Only an
            // empty string triggers this; a stored value of "0" passes through unchanged.
            if (TextUtils.isEmpty(depthWidth)) {
                depthWidth = "800";
            }
            if (TextUtils.isEmpty(depthHeight)) {
                depthHeight = "600";
            }
            if (TextUtils.isEmpty(irWidth)) {
                irWidth = "800";
            }
            if (TextUtils.isEmpty(irHeight)) {
                irHeight = "600";
            }

            // 解析失败时按 0 处理
            int accuracyValue;
            // With no scan info the string is empty, so Integer.valueOf throws
            // NumberFormatException and the value becomes 0 before the enum lookups below.
            try {
                accuracyValue = Integer.valueOf(accuracyType);
            } catch (Exception e) {
                e.printStackTrace();
                accuracyValue = 0;
            }
            int surfaceValue;
            try {
                surfaceValue = Integer.valueOf(surfaceType);
            } catch (Exception e) {
                e.printStackTrace();
                surfaceValue = 0;
            }
            int scanObjectValue;
            try {
                scanObjectValue = Integer.valueOf(scanObject);
            } catch (Exception e) {
                e.printStackTrace();
                scanObjectValue = 0;
            }

            // Depth Z max stays 600 unless the repository has an item for this serial, accuracy,
            // surface and object. The scan mode for that lookup comes from SettingsStore, not from
            // the project's own scanMode, so the two can differ.
            int zmaxRange = 600;
            ScanParamItem item = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(scannerSn,
                    AccuracyMode.Companion.getEnum(accuracyValue),
                    ScanSurfaceType.Companion.getEnum(surfaceValue),
                    ScanMode.Companion.getEnum(SettingsStore.getScanMode()),
                    ScanObject.Companion.getEnum(scanObjectValue));
            if (item != null) {
                zmaxRange = item.getZmaxRange();
            }
            // An empty or "0" depth scale falls back by device model: 0.005 for MINI and MINI2,
            // and 0.1 for any other model that getDeviceModel returns.
            if (TextUtils.isEmpty(depthScale) || TextUtils.equals(depthScale, "0")) {
                if (DeviceModels.getDeviceModel(scannerSn) == DeviceModel.MINI || DeviceModels.getDeviceModel(scannerSn) == DeviceModel.MINI2) {
                    depthScale = "0.005";
                } else {
                    depthScale = "0.1";
                }
            }

            // Registers this instance's listener with the SDK before the load, so progress and
            // draw-finish callbacks reach notifyProcessListener; a one-second pause follows before
            // the directory is resolved again.
            ModelProcessSdkProcessor.modelLoadInit(notifyProcessListener);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            String projectDir2 = NewCameraMgr.getInstance().getProjectDir(projectName);

            final HashMap<String, String> params = new HashMap<>();
            // project_path carries the resolved directory, while project_name carries the name as
            // passed in.
            params.put("project_path", projectDir2);
            params.put("project_name", projectName);

            params.put("depth_zmax", String.valueOf(zmaxRange));
            params.put("depth_scale", depthScale);
            params.put("scan_accuracy", accuracyType);
            params.put("scan_mode", scanMode);
            params.put("scan_object", scanObject);
            params.put("scan_texture", scanTexture);
            params.put("depth_width", depthWidth);
            params.put("depth_height", depthHeight);
            params.put("ir_width", irWidth);
            params.put("ir_height", irHeight);
            params.put("scanner_name", scannerSn);
            // scan_step sends the enum ordinal, so reordering the ScanStep constants changes the
            // number the SDK receives.
            params.put("scan_step", String.valueOf(scanStep.ordinal()));
            // The texture image path is sent whether or not that file exists.
            params.put("texture_file_path", projectDir2 + "/meshs/fuse_mesh_tex.jpg");
            params.put("param_index", paramIndex);
            params.put("marker_radius", markerRadius);
            params.put("surface_type", surfaceType);

        // Only scan mode "2" gets a marker registration mode: 2 when fuse.mkf exists and the
        // device has an RGB camera, otherwise 1.
        if ("2".equals(scanMode)) {
            File mkfFile = new File(projectDir2 + "/fuse.mkf");
            if (mkfFile.exists() && DeviceModels.hasRgbCamera(scannerSn)) {
                params.put("marker_regist_mode", "2");
            } else {
                params.put("marker_regist_mode", "1");
            }
        }

        // RGB-camera devices get extra model file paths. The bag-of-words file is copied from
        // assets into PathConfig.PATH_MAIN when absent; if it still does not exist after the copy,
        // an empty path is sent instead.
        if (DeviceModels.hasRgbCamera(scannerSn)) {
            BaseApplication app = BaseApplication.getInstance();
            String bowFilePath = PathConfig.PATH_MAIN + "rgbd_orb.bow";
            if (!FileUtils.fileExists(bowFilePath)) {
                FileUtils.copyAssetFile(app, PathConfig.PATH_MAIN, "rgbd_orb.bow");
            }
            bowFilePath = FileUtils.fileExists(bowFilePath) ? bowFilePath : "";
            params.put("rgbd_bow_file_path", bowFilePath);
            params.put("nn_marker_model_path", FileUtils.getMarkerDetectModelPath(BaseApplication.getInstance()));
            params.put("compute_shader_path", FileUtils.getComputeShaderPath(BaseApplication.getInstance()));
            params.put("xfeat_model_path", FileUtils.getXfeatModelPath(BaseApplication.getInstance()));
        }

            //模型颜色
            params.put("model_color", String.valueOf(SettingsStore.getInt(0, "modelColorType")));
            //模型材质类型
            params.put("model_material", String.valueOf(SettingsStore.getInt(1, "modelMaterialType")));
            // Adds the available system memory to the map just before the SDK sees it; loadPlyFile
            // does the same through this helper.
            applyParams(params);

        // The move-aside step below runs only in scan mode 2, on devices without an RGB camera,
        // and happens before loadModelProcess reads the directory.
        String scannerName = scannerSn;
        // 全局模式打开工程时，将过大的 marker_framework.mkf 移到一旁
        if ("2".equals(scanMode)
                && !TextUtils.isEmpty(projectDir2)
                && !DeviceModels.hasRgbCamera(scannerName) && !DeviceModels.hasRgbCamera(scannerName)) {
            File mkf = new File(projectDir2 + "/marker_framework.mkf");
            if (mkf.isFile()) {
                long sz = mkf.length();
                long hdThresholdBytes = 3L * 1024L * 1024L;
                // Files over 3 MiB (3 × 1024 × 1024 = 3,145,728 bytes) are renamed aside. A
                // leftover file at the aside name is deleted first; if that delete fails, the
                // original stays in place and only a warning is logged.
                if (sz > hdThresholdBytes) {
                    File aside = new File(projectDir2 + "/marker_framework.mkf.legacy_hd_import_skip");
                    boolean moved = false;
                    if (aside.exists() && !aside.delete()) {
                        LogUtil.warn("[GlobalMarkerPack] detail load skip quarantine delete failed "
                                + aside.getAbsolutePath());
                    } else {
                        moved = mkf.renameTo(aside);
                    }
                    // Only a successful rename is logged; a failed renameTo leaves the file in
                    // place with no log line.
                    if (moved) {
                        LogUtil.warn("[GlobalMarkerPack] detail load quarantine oversized marker_framework.mkf"
                                + " bytes=" + sz + " sn=" + scannerName);
                    }
                }
            }
        }

            // The load result gates the pitch setup and the clip callback, and is posted to
            // getState76 after the final pause whether it succeeded or not.
            boolean ret = ModelProcessSdkProcessor.loadModelProcess(projectDir2, params);
            LogUtil.info("loadModelProcess-ret=" + ret);
        if (ret) {
            // 根据 SDK 推荐点距计算融合点距基准和默认点距
            DeviceModel cameraType = DeviceModels.getDeviceModel(scannerSn);
            // resolvePointPitch combines the SDK's recommended pitch and the device's maximum
            // point distance into the fuse pitch base, while the default pitch depends only on the
            // device model. Both are written to CommonConfig globals that outlive this call.
            double fastParamWithType = DeviceModels.getMaxPointDistance(cameraType);
            double pointCloudPitch = ModelProcessSdkProcessor.getRecommendedPointPitch();
            float pitchBase = DeviceModels.resolvePointPitch(pointCloudPitch, fastParamWithType);
            float pitchRecommend = DeviceModels.defaultPointPitch(cameraType);
            CommonConfig.fusePointPitchBase = pitchBase;
            CommonConfig.defaultPointPitch = pitchRecommend;
            String msg = String.format(Locale.US,
                    "[FuseVerify][VC] pitchBase=%.2f pitchRecommend=%.2f (UI=base×1.2) sdkRaw=%.6f max=%.2f",
                    pitchBase, pitchRecommend, pointCloudPitch, fastParamWithType);
            LogUtil.info(msg);
            // The clip-choose callback is registered only after a successful load.
            ModelProcessSdkProcessor.modelClipChooseCallback(new ClipChooseCallback());
        }

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            LogUtil.info("==================" + (ProjectInfoBean) projectHolder.data);

            // getState76 receives the load result and getState34 is set false;
            // onDrawFinishCallback also posts false to getState34.
            SharedEventHub.getState76().postValue(ret);
            SharedEventHub.getState34().postValue(false);

    }

    /**
     * 加载模型
     */
    public interface ModelLoadCallback {
        /**
         * Receives the color flag that loadPlyModel returned.
         */
        void onModelLoaded(int colorFlag);
    }

    /**
     * Static and blocking: after a 200 ms pause it loads the PLY at path with model color,
     * material and available memory, waits 300 ms, then calls the callback on the same thread. An
     * empty path returns without ever calling the callback.
     */
    public static void loadPlyFile(String path, ModelLoadCallback updateCallBack) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        LogUtil.info("loadPlyModel " + path);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        //初始化参数列表
        final HashMap<String, String> params = new HashMap<>();
        // Uses the same settings keys and first arguments as openProject, so both load paths send
        // the same color and material values.
        String modelColorTypeStr = String.valueOf(SettingsStore.getInt(0, "modelColorType"));
        params.put("model_color", modelColorTypeStr);
        String modelMaterialTypeStr = String.valueOf(SettingsStore.getInt(1, "modelMaterialType"));
        params.put("model_material", modelMaterialTypeStr);
        applyParams(params);
        int colorFlag = ModelProcessSdkProcessor.loadPlyModel(path, params);
        LogUtil.info("loadModelProcess-colorFlag=" + colorFlag);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        updateCallBack.onModelLoaded(colorFlag);
    }

    /** The system's available memory, which the SDK's recommended point pitch is worked out from. */
    private static void applyParams(HashMap<String, String> params) {
        // Changes the caller's map in place, and reads the memory figure fresh at each call, so
        // every load sends the current value as a decimal string.
        params.put(Constant.KEY_RECOMMEND_PITCH_SYSTEM_AVAILABLE_BYTES,
                String.valueOf(MemoryMonitor.getSystemMemoryInfo(BaseApplication.getInstance()).availMem));
    }

    /**
     * Stores the project directory's last-modified time in the shared time cache under
     * projectPath, or drops that entry when the directory no longer exists, then tears down the
     * SDK model load state. It relies on projectPath having been set by an earlier openProject.
     */
    public void updateModelCache() {
        ProjectTimeCache cache = ProjectTimeCache.TimeCacheHolder.INSTANCE;
        String projectDir = NewCameraMgr.getInstance().getProjectDir(projectPath);
        // 项目目录不存在时移除缓存记录
        if (!new File(projectDir).exists()) {
            cache.projectTimes.remove(projectPath);
        } else {
            long time = new File(projectDir).lastModified();
            cache.projectTimes.put(projectPath, time);
        }
        ModelProcessSdkProcessor.modelLoadDestroy();
    }

    /**
     * SDK callback that handles only progress notifications. It reads projectPath and
     * processStatus from the enclosing instance at call time, not at registration.
     */
    public ModelProcessSdkProcessor.JNINotifyUserCallBack notifyProcessListener = new ModelProcessSdkProcessor.JNINotifyUserCallBack() {
        // Time of the last accepted completion notification, used to drop repeats.
        private long lastNotifyTime = 0L;

        @Override
        public void onNotifyUserCallBack(NotifyUser notifyUser) {
            switch (notifyUser.getNotify()) {
                case NOTIFY_TYPE_PROCESS_PROGRESS: {
                    final int value = notifyUser.getValue();
                    LogUtil.info("显示进度 " + value + ", " + processStatus.name());
                    // The branches below treat 100 as finished and 255 as failed; any other value
                    // is only forwarded to getState20 as progress.
                    if (value == 100 || value == 255) {
                        LogUtil.debug("[FuseCancelVerify][Notify] progress=" + value
                                + ", userCancel=" + CommonConfig.postProcessFuseCancelledByUser
                                + ", memAbort=" + CommonConfig.postProcessAbortedByMemory);
                    }
                    if (value == 100) {
                        // 1 秒内重复的完成通知忽略
                        long nowMs = System.currentTimeMillis();
                        // Example: a second 100 arriving 400 ms after an accepted one is dropped
                        // entirely, including the event post, the save and the count thread; one
                        // arriving at 1200 ms is handled again.
                        if (nowMs - lastNotifyTime < 1000L) {
                            return;
                        }
                        lastNotifyTime = nowMs;
                        SharedEventHub.getState20().postValue(value);
                        // Reopening makes the project info getters, setters and saveProject below
                        // act on this project.
                        NewCameraMgr.getInstance().openProject(projectPath);
                        switch (processStatus) {
                            // Waits 2 s, calls clearScanOutputs for PointCloud, then looks up the
                            // fused file and records its relative name, the fuse parameters from
                            // CommonConfig.fuseParam when set, and sourceType 1 before saving the
                            // project.
                            case Fusing: {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                LogUtil.info("点云融合成功...");
                                NewCameraMgr.getInstance().clearScanOutputs(ScanStep.PointCloud);
                                File fuseFile = NewCameraMgr.getInstance().findFusedPointCloudFile(projectPath);
                                if (fuseFile != null) {
                                    LogUtil.info("fuseFile " + fuseFile.getAbsolutePath());
                                    //设置点云的文件路径和参数
                                    Revo6Info.PointCloudInfo pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo();
                                    if (pointCloudInfo == null) {
                                        pointCloudInfo = new Revo6Info.PointCloudInfo();
                                    }
                                    // The stored path is relative to the project directory.
                                    pointCloudInfo.file = "/pointclouds/" + fuseFile.getName();
                                    //记录生成点云时候的参数值
                                    if (CommonConfig.fuseParam != null) {
                                        Revo6Info.FuseParam fuseOutParam = new Revo6Info.FuseParam();
                                        fuseOutParam.pointPitch = CommonConfig.fuseParam.pointPitch;
                                        fuseOutParam.type = CommonConfig.fuseParam.type;
                                        fuseOutParam.clipMarkRadius = CommonConfig.fuseParam.clipMarkRadius;
                                        pointCloudInfo.fuseParam = fuseOutParam;
                                    }
                                    pointCloudInfo.sourceType = 1;
                                    ScanProjectSdkProcessor.setPointCloudInfo(pointCloudInfo);
                                    ScanProjectSdkProcessor.saveProject();
                                } else {
                                    LogUtil.info("fuseFile is null");
                                }
                                // The success event and getState21(true) are posted even when no
                                // fused file was found.
                                EventBus.getDefault().post(new ProcessStatusEvent(ProcessStatus.FuseSuccess));
                                SharedEventHub.getState21().postValue(true);
                                break;
                            }
                            // Follows the fusing pattern with sourceType 2, and also copies the
                            // current point cloud's fuse parameters and guid so the mesh records
                            // which cloud it was built from.
                            case Meshing: {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                LogUtil.info("构网成功...");
                                NewCameraMgr.getInstance().clearScanOutputs(ScanStep.Mesh);
                                File meshFile = NewCameraMgr.getInstance().findMeshFile(projectPath);
                                if (meshFile != null) {
                                    LogUtil.info("meshFile " + meshFile.getAbsolutePath());
                                    Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(false);
                                    if (meshInfo == null) {
                                        meshInfo = new Revo6Info.MeshInfo();
                                    }
                                    meshInfo.file = "/meshs/" + meshFile.getName();
                                    //记录生成网格时候的参数值
                                    if (CommonConfig.meshingParam != null) {
                                        Revo6Info.MeshingParam meshingParam = new Revo6Info.MeshingParam();
                                        meshingParam.level = CommonConfig.meshingParam.level;
                                        meshingParam.fillHole = CommonConfig.meshingParam.fillHole;
                                        meshingParam.denoise = CommonConfig.meshingParam.denoise;
                                        meshingParam.maxHoleAreaRatio = CommonConfig.meshingParam.maxHoleAreaRatio;
                                        meshInfo.meshingParam = meshingParam;
                                    }
                                    //记录网格对应的融合参数
                                    Revo6Info.PointCloudInfo pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo();
                                    if (pointCloudInfo != null) {
                                        meshInfo.fuseParam = pointCloudInfo.fuseParam;
                                        meshInfo.sourceId = pointCloudInfo.guid;
                                    }
                                    meshInfo.sourceType = 2;
                                    ScanProjectSdkProcessor.setMeshInfo(meshInfo);
                                    ScanProjectSdkProcessor.saveProject();
                                } else {
                                    LogUtil.info("meshFile is null");
                                }
                                EventBus.getDefault().post(new ProcessStatusEvent(ProcessStatus.MeshSuccess));
                                SharedEventHub.getState22().postValue(true);
                                break;
                            }
                            // Unlike the other two steps it has no 2 s wait. The textured mesh
                            // record, read with getMeshInfo(true), is marked textured with
                            // sourceType 3. It takes its fuse parameters from the point cloud, and
                            // its sourceId, meshing parameters and isolation rate from the
                            // untextured mesh read with getMeshInfo(false).
                            case Texturing: {
                                LogUtil.info("纹理贴图成功...");
                                NewCameraMgr.getInstance().clearScanOutputs(ScanStep.Texture);
                                File tfile = NewCameraMgr.getInstance().findTexturedMeshFile(projectPath);
                                if (tfile != null) {
                                    LogUtil.info("textureFile " + tfile.getAbsolutePath());
                                    Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(true);
                                    if (meshInfo == null) {
                                        meshInfo = new Revo6Info.MeshInfo();
                                    }
                                    meshInfo.file = "/meshs/" + tfile.getName();
                                    meshInfo.texture = true;
                                    //记录生成纹理时候的参数值
                                    if (CommonConfig.texutringParam != null) {
                                        Revo6Info.TexturingParam texturingParam = new Revo6Info.TexturingParam();
                                        texturingParam.simplify = CommonConfig.texutringParam.simplify;
                                        texturingParam.unfoldType = CommonConfig.texutringParam.unfoldType;
                                        texturingParam.type = CommonConfig.texutringParam.type;
                                        meshInfo.texturingParam = texturingParam;
                                    }
                                    //记录纹理对应的融合参数
                                    Revo6Info.PointCloudInfo pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo();
                                    if (pointCloudInfo != null) {
                                        meshInfo.fuseParam = pointCloudInfo.fuseParam;
                                    }

                                    //记录纹理对应的网格
                                    Revo6Info.MeshInfo meshInfo2 = ScanProjectSdkProcessor.getMeshInfo(false);
                                    if (meshInfo2 != null) {
                                        meshInfo.sourceId = meshInfo2.guid;
                                    }

                                    Revo6Info.MeshInfo meshInfo3 = ScanProjectSdkProcessor.getMeshInfo(false);
                                    if (meshInfo3 != null) {
                                        meshInfo.meshingParam = meshInfo3.meshingParam;
                                        meshInfo.isolationRate = meshInfo3.isolationRate;
                                    }

                                    meshInfo.sourceType = 3;
                                    ScanProjectSdkProcessor.setMeshInfo(meshInfo);
                                    ScanProjectSdkProcessor.saveProject();
                                } else {
                                    LogUtil.info("textureFile is null");
                                }
                                EventBus.getDefault().post(new ProcessStatusEvent(ProcessStatus.TextureSuccess));
                                SharedEventHub.getState23().postValue(true);
                                break;
                            }
                            default:
                                break;
                        }


                        // Started after every accepted completion, whatever processStatus holds;
                        // unlike the failure branch, this path does not reset processStatus.
                        new PointCountThread(projectPath).start();


                    } else if (value == 255) {
                        // Failure posts 255 as progress, then false to the state slot of the
                        // running step.
                        SharedEventHub.getState20().postValue(value);

                        switch (processStatus) {
                            case Fusing: {
                                LogUtil.info("点云融合失败...");
                                SharedEventHub.getState21().postValue(false);
                                break;
                            }
                            case Meshing: {
                                LogUtil.info("构网失败...");
                                SharedEventHub.getState22().postValue(false);
                                break;
                            }
                            case Texturing: {
                                LogUtil.info("纹理贴图失败...");
                                SharedEventHub.getState23().postValue(false);
                                break;
                            }
                            default:
                                break;
                        }
                        // Reset only after a failure, so a later stray 100 falls through to the
                        // default case and saves nothing for any step.
                        processStatus = ProcessStatus.None;
                    } else {
                        SharedEventHub.getState20().postValue(value);
                    }
                    break;
                }
                default:
                    break;

            }
        }

        @Override
        public void onDrawFinishCallback() {
            LogUtil.info("aaaaaaaaaaaaaaaaaaaaaaa");
            SharedEventHub.getState28().postValue(null);
            SharedEventHub.getState34().postValue(false);
        }
    };

    /**
     * 点云获取点个数
     */
    private static class PointCountThread extends Thread {
        private final String projectPath;

        /**
         * Captures the path when the thread is created, so a later openProject that changes the
         * shared field does not redirect this thread.
         */
        PointCountThread(String projectPath) {
            this.projectPath = projectPath;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The info getters take no path, so reopen the processed project before reading and saving.
            NewCameraMgr.getInstance().openProject(projectPath);
            LogUtil.info("jniCallBack getPointCloudPointNum " + ModelProcessSdkProcessor.getPointCloudPointNum());
            LogUtil.info("jniCallBack getMeshVertexCount " + ModelProcessSdkProcessor.getMeshVertexCount());
            LogUtil.info("jniCallBack getMeshTriangleCount " + ModelProcessSdkProcessor.getMeshTriangleCount());
            //点云点个数
            int pointCount = ModelProcessSdkProcessor.getPointCloudPointNum();
            if (pointCount > 0) {
                Revo6Info.PointCloudInfo pointCloudInfo = ScanProjectSdkProcessor.getPointCloudInfo();
                if (pointCloudInfo == null) {
                    pointCloudInfo = new Revo6Info.PointCloudInfo();
                }
                pointCloudInfo.pointCount = pointCount;
                ScanProjectSdkProcessor.setPointCloudInfo(pointCloudInfo);
                SharedEventHub.getState78().postValue(pointCount);
            }
            //顶点个数
            int vertexCount = ModelProcessSdkProcessor.getMeshVertexCount();
            if (vertexCount > 0) {
                Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(false);
                if (meshInfo == null) {
                    meshInfo = new Revo6Info.MeshInfo();
                }
                meshInfo.vertexCount = vertexCount;
                ScanProjectSdkProcessor.setMeshInfo(meshInfo);
                SharedEventHub.getState79().postValue(vertexCount);
            }

            //多边形个数
            int faceCount = ModelProcessSdkProcessor.getMeshTriangleCount();
            // The face count is written onto a freshly read mesh record after the vertex update,
            // and is posted to getState80 only when positive.
            if (faceCount > 0) {
                Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(false);
                if (meshInfo == null) {
                    meshInfo = new Revo6Info.MeshInfo();
                }
                meshInfo.faceCount = faceCount;
                ScanProjectSdkProcessor.setMeshInfo(meshInfo);
                SharedEventHub.getState80().postValue(faceCount);
            }
            ScanProjectSdkProcessor.saveProject();
        }
    }

}
