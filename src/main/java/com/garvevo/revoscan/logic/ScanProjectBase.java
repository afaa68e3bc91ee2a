/*
 * Finds where a scan project lives on disk and what it contains, and drives the scan-project SDK
 * to open, clear, save and stop scanning. getProjectDir picks the project folder, which is under
 * the GlobalMarkerLibrary folder for group 1001 projects. The find* helpers probe fixed file names
 * under that folder in priority order and return the first that exists. isEmptyProject combines
 * these probes to decide whether a project holds scan data, and through canDeleteProject that
 * decision gates deleteProject. The SDK calls in clearProjectData and stopScanning take no project
 * name, so they act on whatever project the SDK has open.
 */
package com.garvevo.revoscan.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvevo.common.BaseApplication;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.FrameFormatType;
import com.garvevo.module.camerasdk.ScannerInfo;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.module.scanmanange.ScanStep;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.view.CameraView;

import app.common.LogUtil;
import app.common.SettingsStore;

import app.core.ProjectGroupManager;
import app.core.ScanParamRepository;

import device.DeviceModels;

import app.display.DeviceModel;
import app.display.FileUtils;
import app.display.MemoryMonitor;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import app.livedata.SharedEventHub;

import com.google.gson.JsonParser;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 扫描工程管理类，扫描工程的删除/打开等操作
 */
public abstract class ScanProjectBase {
    public boolean connected;
    public boolean ready;
    public boolean autoSave;
    public String currentProject;
    public String previousProject;
    public DeviceModel scanConfig;
    public int fps;
    public int mode;
    public int depthFormat;
    public int progress;
    public int maxRetry;
    public boolean streaming;
    public boolean scanning;
    public String lastError;
    public String lastWarning;
    public boolean paused;
    public int frameCount;
    public int scanTime;
    public int scanCount;
    public int pointCount;
    public int cameraIndex;
    public int previewWidth;
    public int previewHeight;
    /**
     * These two are volatile so that a write from one thread is seen by others reading the flag.
     */
    public volatile boolean stopRequested;
    public volatile boolean saving;
    public String projectName;
    public ScanMode scanMode;
    public ScanSurfaceType surfaceType;
    public AccuracyMode accuracyMode;
    public ScanObject scanObject;
    public WeakReference<CameraView> cameraView;
    /**
     * getCameraView reads only this reference, not cameraView.
     */
    public WeakReference<CameraView> activeCameraView;
    public boolean capturing;
    public int scanProgress;
    /**
     * Holds the attach/detach callbacks. It is created empty in the constructor, so it is never
     * null after construction.
     */
    public ArrayList<ScannerCallback> scannerList;

    /**
     * Opens a project instance.
     *
     * @param name project name
     * @return true if successful; otherwise, false
     */
    public static boolean openProject(String name) {
        // The default location is PATH_MAIN_PROJECT + "abc/abc.dalnomex" for the name "abc".
        String filePath = PathConfig.PATH_MAIN_PROJECT + name + "/" + name + ".dalnomex";
        LogUtil.info("openProject " + filePath);

        ProjectInfo projectInfo = ProjectGroupManager.INSTANCE.findProjectByName(name);
        // Group 1001 projects go straight to the library path, without checking the default path
        // first.
        if (projectInfo != null && projectInfo.getGroupId() == 1001L) {
            filePath = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + name + "/" + name + ".dalnomex";
            LogUtil.info("openProject " + filePath);
        } else if (!FileUtils.fileExists(filePath)) {
            LogUtil.info("openProject " + filePath);
            String altPath = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + name + "/" + name + ".dalnomex";
            if (FileUtils.fileExists(altPath)) {
                LogUtil.info("openProject " + filePath);
                filePath = altPath;
            }
        }

        if (!FileUtils.fileExists(filePath)) {
            return false;
        }

        // The SDK reports 0 on success. Any other code becomes false.
        int result = ScanProjectSdkProcessor.openProject(filePath);
        LogUtil.info("openProject " + filePath + ", " + result);
        return result == 0;
    }

    /**
     * Clears all data for the specified project.
     *
     * @param projectName project name
     */
    public static void clearProjectData(String projectName) {
        // An empty name yields "" here, so directory clearing is skipped, but the SDK records
        // below are still removed.
        String projectDir = getProjectDir(projectName);

        if (!TextUtils.isEmpty(projectDir)) {
            // A failure while clearing is only printed. The SDK records are still removed and the
            // project saved.
            try {
                File pcDir = new File(projectDir + "/pointclouds");
                FileUtils.clearDirectory(pcDir);
                File meshDir = new File(projectDir + "/meshs");
                FileUtils.clearDirectory(meshDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These getters read from the project the SDK currently has open, not from projectName.
        // The mesh record is fetched once with the flag false and once with it true, and each
        // record that is present is removed by its guid.
        Revo6Info.PointCloudInfo pcInfo = ScanProjectSdkProcessor.getPointCloudInfo();
        Revo6Info.MeshInfo meshInfo = ScanProjectSdkProcessor.getMeshInfo(false);
        Revo6Info.MeshInfo meshInfoTex = ScanProjectSdkProcessor.getMeshInfo(true);

        if (pcInfo != null) {
            ScanProjectSdkProcessor.removePointCloudInfo(pcInfo.guid);
        }
        if (meshInfo != null) {
            ScanProjectSdkProcessor.removeMeshInfo(meshInfo.guid);
        }
        if (meshInfoTex != null) {
            ScanProjectSdkProcessor.removeMeshInfo(meshInfoTex.guid);
        }

        // Saving writes the removals back to the project file.
        ScanProjectSdkProcessor.saveProject();
    }

    /**
     * Deletes the specified project.
     *
     * @param name project name
     */
    public static void deleteProject(String name) {
        // Deletion happens only when the directory is missing or isEmptyProject finds no scan
        // data. A project with data is left untouched, with no error. The group entry is removed
        // before the files are deleted.
        if (canDeleteProject(name) && !TextUtils.isEmpty(name)) {
            NewCameraMgr.getInstance();
            String projectDir = getProjectDir(name);
            ProjectGroupManager.INSTANCE.removeProject(name);
            FileUtils.deletePath(projectDir);
            LogUtil.info(new StringBuilder().append("删除工程, ").append(name).append(", ").append(projectDir).toString());
        }
    }

    /**
     * A missing directory counts as deletable, so this skips the content check.
     */
    public static boolean canDeleteProject(String name) {
        if (!FileUtils.fileExists(getProjectDir(name))) {
            return true;
        }
        boolean isEmpty = isEmptyProject(name);
        LogUtil.info("aaaaaaaaaaaaaaaa " + name + ", " + isEmpty);
        return isEmpty;
    }

    /**
     * This searches the PATH_V4_MAIN_PROJECT folder rather than getProjectDir. Coloured files win
     * over plain ones, then .ply over .stl over .obj, and the fuse.* names come last. The first
     * existing file is returned, or null if none exists.
     */
    public static File findProjectMeshFile(String projectName) {
        String dir = PathConfig.PATH_V4_MAIN_PROJECT + projectName + "/";
        String[] meshFiles = new String[]{
                "fuse_mesh_rgb.ply",
                "fuse_mesh.ply",
                "fuse_mesh_rgb.stl",
                "fuse_mesh.stl",
                "fuse_mesh_rgb.obj",
                "fuse_mesh.obj",
                "fuse.ply",
                "fuse.stl",
                "fuse.obj"
        };

        for (String meshFile : meshFiles) {
            String filePath = dir + meshFile;
            if (FileUtils.fileExists(filePath)) {
                return new File(filePath);
            }
        }
        return null;
    }

    /**
     * This searches meshs/ under the project folder in the same preference order, without the
     * fuse.* fallbacks.
     */
    public static File findMeshFile(String projectName) {
        NewCameraMgr.getInstance();
        String projectDir = getProjectDir(projectName) + "/";
        String[] meshFiles = new String[]{
                projectDir + "meshs/fuse_mesh_rgb.ply",
                projectDir + "meshs/fuse_mesh.ply",
                projectDir + "meshs/fuse_mesh_rgb.stl",
                projectDir + "meshs/fuse_mesh.stl",
                projectDir + "meshs/fuse_mesh_rgb.obj",
                projectDir + "meshs/fuse_mesh.obj"
        };

        for (String meshFile : meshFiles) {
            if (new File(meshFile).exists()) {
                return new File(meshFile);
            }
        }
        return null;
    }

    /**
     * This is the same search restricted to .ply, with the coloured file first.
     */
    public static File findPlyMeshFile(String projectName) {
        NewCameraMgr.getInstance();
        String projectDir = getProjectDir(projectName) + "/";
        String[] meshFiles = new String[]{
                projectDir + "meshs/fuse_mesh_rgb.ply",
                projectDir + "meshs/fuse_mesh.ply"
        };

        for (String meshFile : meshFiles) {
            if (new File(meshFile).exists()) {
                return new File(meshFile);
            }
        }
        return null;
    }

    public static File findPlyPointCloudFile(String projectName) {
        NewCameraMgr.getInstance();
        // This checks only pointclouds/fuse.ply and returns null when it is missing.
        String pcFile = getProjectDir(projectName) + "/" + "pointclouds/fuse.ply";

        if (new File(pcFile).exists()) {
            return new File(pcFile);
        }
        return null;
    }

    public static File findFusedPointCloudFile(String projectName) {
        NewCameraMgr.getInstance();
        String projectDir = getProjectDir(projectName) + "/";
        // The formats are tried in the order .ply, .stl, .obj.
        String[] pcFiles = new String[]{
                projectDir + "pointclouds/fuse.ply",
                projectDir + "pointclouds/fuse.stl",
                projectDir + "pointclouds/fuse.obj"
        };

        for (String pcFile : pcFiles) {
            if (new File(pcFile).exists()) {
                return new File(pcFile);
            }
        }
        return null;
    }

    public static File findTexturedMeshFile(String projectName) {
        NewCameraMgr.getInstance();
        String projectDir = getProjectDir(projectName) + "/";
        // Only the fuse_mesh_tex name is searched, in .ply, .stl, .obj order.
        String[] meshFiles = new String[]{
                projectDir + "meshs/fuse_mesh_tex.ply",
                projectDir + "meshs/fuse_mesh_tex.stl",
                projectDir + "meshs/fuse_mesh_tex.obj"
        };

        for (String meshFile : meshFiles) {
            if (new File(meshFile).exists()) {
                return new File(meshFile);
            }
        }
        return null;
    }

    public static File findTexturedPlyFile(String projectName) {
        NewCameraMgr.getInstance();
        String meshFile = getProjectDir(projectName) + "/" + "meshs/fuse_mesh_tex.ply";

        if (new File(meshFile).exists()) {
            return new File(meshFile);
        }
        return null;
    }

    /** The model's sub-project file (data/<guid>/<guid>.dalnomex), or null when it is not there. */
    public String findSubProjectFile(String projectName, String guid) {
        return findModelFile(projectName, guid, guid + ".dalnomex");
    }

    /** The model's face-selection file, or null when none was saved. */
    public String findFaceSelectFile(String projectName, String guid) {
        return findModelFile(projectName, guid, "faceselect.bin");
    }

    /** The model's face data file, or null when none was saved. */
    public String findFaceDataFile(String projectName, String guid) {
        return findModelFile(projectName, guid, "facedata.bin");
    }

    /**
     * Returns the path only when the file exists, and null otherwise, so every caller of the three
     * wrappers above must handle null.
     */
    private static String findModelFile(String projectName, String guid, String fileName) {
        String path = ProjectFileHelper.getSubProjectPath(projectName, guid) + "/" + fileName;
        return FileUtils.fileExists(path) ? path : null;
    }

    public static String getProjectMkfPath(String projectName) {
        NewCameraMgr.getInstance();
        String projectDir = getProjectDir(projectName);
        // The separator is added only when the folder lacks a trailing slash. For an empty name
        // the folder is "", which gives "/fuse.mkf".
        return !projectDir.endsWith("/") ? new StringBuilder(projectDir).append("/").append("fuse.mkf").toString() : new StringBuilder(projectDir).append("fuse.mkf").toString();
    }

    public static String getProjectDir(String name) {
        // A null or empty name gives "", not a path.
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            ProjectInfo projectInfo = ProjectGroupManager.INSTANCE.findProjectByName(name);
            StringBuilder builder = new StringBuilder();
            String prefix;
            // For a library project the result is PATH_MAIN_PROJECT + "GlobalMarkerLibrary/abc".
            // Otherwise the builder starts empty and the result is PATH_MAIN_PROJECT + "abc".
            // Neither form ends with a slash, so callers append "/".
            if (projectInfo != null && projectInfo.getGroupId() == 1001L) {
                builder.append(PathConfig.PATH_MAIN_PROJECT);
                builder.append("GlobalMarkerLibrary");
                prefix = "/";
            } else {
                prefix = PathConfig.PATH_MAIN_PROJECT;
            }
            return builder.append(prefix).append(name).toString();
        }
    }

    /**
     * 根据工程目录中已有的文件判断工程所处的扫描步骤
     */
    public static int getProjectScanStep(String projectName) {
        // The argument is joined directly with subfolder names, not resolved through
        // getProjectDir, so it must already be the project directory path for any file to be
        // found.
        String filePath = projectName + "/";
        String[] textureFiles = new String[]{"fuse_mesh_tex.ply", "model_mesh_text.ply"};

        // Checks run from the latest step backwards: texture, mesh, point cloud, then scan cache.
        // The first match wins, so a project holding both texture and mesh files reports Texture.
        // The result is an ordinal, so its value follows the declaration order of ScanStep.
        for (String textureFile : textureFiles) {
            if (FileUtils.fileExists(filePath + "meshs/" + textureFile)) {
                return ScanStep.Texture.ordinal();
            }
        }

        String[] meshFiles = new String[]{"fuse_mesh.ply", "fuse_mesh_rgb.ply", "model_mesh.ply"};
        for (String meshFile : meshFiles) {
            if (FileUtils.fileExists(filePath + "meshs/" + meshFile)) {
                return ScanStep.Mesh.ordinal();
            }
        }

        String[] pcFiles = new String[]{"fuse.ply", "model_pointcloud.ply"};
        for (String pcFile : pcFiles) {
            if (FileUtils.fileExists(filePath + "pointclouds/" + pcFile)) {
                return ScanStep.PointCloud.ordinal();
            }
        }

        File cacheDir = new File(filePath + "cache");
        // A cache folder with at least one entry means Scan. A missing or empty cache falls
        // through to Empty.
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            File[] cacheFiles = cacheDir.listFiles();
            if (cacheFiles != null && cacheFiles.length > 0) {
                return ScanStep.Scan.ordinal();
            }
        }
        return ScanStep.Empty.ordinal();
    }

    public static int getDefaultZmaxRange() {
        // The scanner serial and the four saved settings together select the parameter row.
        String sn = SharedEventHub.getScannerSn().getValue();
        AccuracyMode accuracyMode = AccuracyMode.Companion.getEnum(SettingsStore.getAccuracyMode());
        ScanSurfaceType surfaceType = ScanSurfaceType.Companion.getEnum(SettingsStore.getSurfaceType());
        ScanMode scanMode = ScanMode.Companion.getEnum(SettingsStore.getScanMode());
        ScanObject scanObject = ScanObject.Companion.getEnum(SettingsStore.getScanObject());

        ScanParamRepository paramRepository = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE;
        ScanParamItem paramItem = paramRepository.getScanParamWithSn(
                sn, accuracyMode, surfaceType, scanMode, scanObject
        );
        // When no row matches, the range falls back to 600.
        return paramItem != null ? paramItem.getZmaxRange() : 600;
    }

    public static boolean isEmptyProject(String name) {
        String projectDir = getProjectDir(name);
        File dirFile = new File(projectDir);
        // A missing directory counts as empty.
        if (!dirFile.exists()) {
            return true;
        } else {
            // Library membership is judged here from the parent folder's name, not from the group
            // manager.
            boolean isGlobalLibrary = TextUtils.equals(dirFile.getParentFile().getName(), "GlobalMarkerLibrary");
            File[] files = dirFile.listFiles();

            // A library project counts as having data only when a .mkf file sits directly in its
            // folder.
            if (isGlobalLibrary) {
                for (File file : files) {
                    if (file.getName().endsWith(".mkf")) {
                        return false;
                    }
                }
                return true;
            } else {
                // An empty listing skips every check and reaches the final return true.
                if (files != null && files.length > 0) {
                    boolean hasRawPreview = false;
                    for (File file : files) {
                        if (TextUtils.equals(file.getName(), "raw_preview.ply")) {
                            hasRawPreview = true;
                            // Any raw_preview.ply smaller than 2000 bytes marks the project empty
                            // at once, whatever other files exist.
                            if (FileUtils.getFileSize(file) < 2000L) {
                                return true;
                            }
                        }
                    }

                    // The project file is inspected only when no raw_preview.ply is present at
                    // all.
                    if (!hasRawPreview) {
                        File dalnomexFile = new File(dirFile, name + ".dalnomex");
                        LogUtil.info("isEmptySubProject projectName=" + name);

                        // The file named after the project is preferred. Otherwise the first
                        // .dalnomex in listing order is used, and if there is none the JSON check
                        // is skipped.
                        if (!dalnomexFile.exists()) {
                            dalnomexFile = null;
                            for (File file : files) {
                                if (file.getName().endsWith(".dalnomex")) {
                                    dalnomexFile = file;
                                    break;
                                }
                            }
                        }

                        if (dalnomexFile != null) {
                            LogUtil.info(new StringBuilder("isEmptySubProject dalnomexFile=").append(dalnomexFile.getAbsolutePath()).toString());
                            try {
                                String json = FileUtils.readTextFile(dalnomexFile.getAbsolutePath());
                                if (!TextUtils.isEmpty(json)) {
                                    JsonElement node = JsonParser.parseString(json);
                                    if (node instanceof JsonObject) {
                                        JsonObject root = node.getAsJsonObject();
                                        JsonObject scanObj = null;
                                        if (root.has("scan")) {
                                            JsonElement scanNode = root.get("scan");
                                            if (scanNode instanceof JsonObject) {
                                                scanObj = (JsonObject) root.get("scan");
                                            }
                                        }

                                        if (scanObj != null) {
                                            String scannerSn = "";
                                            // The field spellings are tried in order and the first
                                            // non-null value wins. With none present, scannerSn
                                            // stays "".
                                            String[] snFields = new String[]{"scanner_sn", "scannerSn", "scannerSN"};
                                            for (String field : snFields) {
                                                if (scanObj.has(field)) {
                                                    JsonElement fieldNode = scanObj.get(field);
                                                    if (!(fieldNode instanceof JsonNull)) {
                                                        scannerSn = scanObj.get(field).getAsString();
                                                        break;
                                                    }
                                                }
                                            }

                                            // vfCount stays 0 unless a spelling holds a value
                                            // readable as an int. An unreadable value moves on to
                                            // the next spelling.
                                            int vfCount = 0;
                                            String[] vfFields = new String[]{"vf_count", "vfCount"};
                                            for (String field : vfFields) {
                                                if (scanObj.has(field)) {
                                                    JsonElement fieldNode = scanObj.get(field);
                                                    if (!(fieldNode instanceof JsonNull)) {
                                                        try {
                                                            vfCount = scanObj.get(field).getAsInt();
                                                            break;
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                }
                                            }

                                            LogUtil.info("isEmptySubProject scannerSn=" + scannerSn + ", vfCount=" + vfCount);
                                            // A line-scan serial with a zero vfCount means empty.
                                            // Other serials, or a non-zero count, go on to the
                                            // file checks below.
                                            if (DeviceModels.isLineScanSerial(scannerSn) && vfCount == 0) {
                                                LogUtil.info("isEmptySubProject scannerSn222=" + scannerSn + ", vfCount=" + vfCount);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A read or parse failure is only logged, and the file checks
                                // below still decide the result.
                                LogUtil.error(new StringBuilder("isEmptySubProject parse dalnomex failed: ").append(e.getMessage()).toString());
                            }
                        }
                    }

                    // A fused cloud or mesh where a V6 project keeps it (pointclouds/, meshs/), as a
                    // converted V5 project has, counts as a model file beside the project file does.
                    if (findFusedPointCloudFile(name) != null || findMeshFile(name) != null) {
                        return false;
                    }
                    // Any .ply, .stl or .obj directly in the project folder means data is present.
                    for (File file : files) {
                        if (file.getName().endsWith(".ply") || file.getName().endsWith(".stl") || file.getName().endsWith(".obj")) {
                            return false;
                        }

                        // Inside cache, any .dph file counts as data. .dataset and .dataset-wal
                        // files count only above 50000 bytes, so small ones do not.
                        if (TextUtils.equals(file.getName(), "cache") && file.isDirectory()) {
                            for (File cacheFile : file.listFiles()) {
                                if (cacheFile.getName().endsWith(".dph")) {
                                    return false;
                                }
                                if (cacheFile.getName().endsWith(".dataset") && FileUtils.getFileSize(cacheFile) > 50000L) {
                                    return false;
                                }
                                if (cacheFile.getName().endsWith(".dataset-wal") && FileUtils.getFileSize(cacheFile) > 50000L) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                // This is reached when no check above found data.
                return true;
            }
        }
    }

    /**
     * Returns null when the path is missing, the project fails to open, or any exception is
     * thrown.
     */
    public static ProjectInfoBean buildProjectInfo(String filePath) {
        try {
            if (!FileUtils.fileExists(filePath)) {
                return null;
            }
            File dirFile = new File(filePath);
            NewCameraMgr.getInstance();
            String projectName = dirFile.getName();
            // The folder's own name is used as the project name, and openProject resolves the full
            // path from it. When it succeeds the SDK holds this project open, which is why the
            // edit time read next belongs to it.
            if (openProject(projectName)) {
                String name = dirFile.getName();
                // The size comes from FileUtils.getFileSize applied to the project directory.
                long size = FileUtils.getFileSize(new File(filePath));
                String createTime = String.valueOf(ScanProjectSdkProcessor.getProjectEditTime());
                String previewPath = filePath + "/preview.png";
                return new ProjectInfoBean(name, name, filePath, size, createTime, previewPath, false, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据设备总内存（MB）返回对应的上限值
     */
    public static int getMemoryBasedLimit() {
        // lastUpdate caches the total memory in bytes. Zero means it has not been read yet, so the
        // system is queried only on the first call.
        if (MemoryMonitor.lastUpdate == 0) {
            MemoryMonitor.lastUpdate = MemoryMonitor.getSystemMemoryInfo(BaseApplication.instance).totalMem;
        }

        int limit = 1500;
        // For example, 6 GiB is 6442450944 bytes, which gives 6144 MB and lands in the 6000–7999
        // band for a limit of 3000. Below 4000 MB the limit is 1500, 4000–5999 MB gives 2000, and
        // 8000 MB or more gives 4000.
        long totalMemoryMB = MemoryMonitor.lastUpdate / 1024 / 1024;
        if (totalMemoryMB < 4000) {
            limit = 1500;
        } else if (totalMemoryMB < 6000) {
            limit = 2000;
        } else if (totalMemoryMB < 8000) {
            limit = 3000;
        } else {
            limit = 4000;
        }
        return limit;
    }

    /**
     * The enum settings and camera view references stay null until set. Until then isMarkerMode
     * returns false and getCameraView returns null.
     */
    public ScanProjectBase() {
        scannerList = new ArrayList<>();
        new Handler(Looper.getMainLooper());
        connected = false;
        ready = false;
        autoSave = false;
        previousProject = null;
        maxRetry = 7;
        streaming = false;
        scanning = false;
        lastError = "";
        lastWarning = "";
        paused = false;
        previewWidth = 320;
        previewHeight = 200;
        capturing = false;
        stopRequested = false;
        saving = false;
    }

    public final CameraView getCameraView() {
        // Returns null when no view was set or the referenced view has been collected.
        return activeCameraView != null ? activeCameraView.get() : null;
    }

    public final boolean isMarkerMode() {
        return scanMode == ScanMode.Marker || scanMode == ScanMode.GlobalMarker;
    }

    public final boolean isMarkerDepthMode() {
        // Both conditions must hold: the depth stream is in FRAME_FORMAT_TYPE_Z16Y8Y8P format and
        // the mode is Marker or GlobalMarker.
        return CameraSdkProcessor.getDepthStreamFormat() == FrameFormatType.FRAME_FORMAT_TYPE_Z16Y8Y8P && (scanMode == ScanMode.Marker || scanMode == ScanMode.GlobalMarker);
    }

    /**
     * Pauses Data Stream.
     */
    public final void pauseStream() {
        CameraSdkProcessor.pauseDataStream();
        // The flag is cleared only after the SDK pause call returns.
        streaming = false;
    }

    /**
     * The scan is stopped first. Scan info is written back and the project saved only when the
     * shared frame count is non-null and above zero, with a fresh ScanInfo used when the SDK has
     * none. The screen capture runs in every case, including zero frames.
     */
    public static void stopScanning() {
        ScanManageSdkProcessor.stopScan();
        if (SharedEventHub.getScanFrameCount().getValue() != null && SharedEventHub.getScanFrameCount().getValue() > 0) {
            Revo6Info.ScanInfo scanInfo = ScanProjectSdkProcessor.getScanInfo();
            if (scanInfo == null) {
                scanInfo = new Revo6Info.ScanInfo();
            }
            ScanProjectSdkProcessor.setScanInfo(scanInfo);
            ScanProjectSdkProcessor.saveProject();
        }
        ScanManageSdkProcessor.screenCapture();
    }

    /**
     * 扫描仪回调接口
     */
    public interface ScannerCallback {

        /**
         * Receives the scanner's info when a scanner is attached, with onScannerDetached as its
         * counterpart on removal.
         */
        void onScannerAttached(ScannerInfo scannerInfo);

        void onScannerDetached(ScannerInfo scannerInfo);
    }
}
