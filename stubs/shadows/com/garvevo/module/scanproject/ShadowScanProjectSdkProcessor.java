// Stand-in for the "scanProject" native library behind ScanProjectSdkProcessor (project files).
// Under Robolectric this shadow does the work: it holds the open project as a Revo6Info and keeps
// it as JSON in the project file (<folder>/<name>.dalnomex) with the snake_case keys that
// dalnomex.scan.DalnomexFileParser reads. createProject writes the new file at once, so a
// project made by a scan is found again by the screens that list project folders. A project holds
// one scan, one point cloud, one mesh and one textured mesh (getMeshInfo(texture) picks by the
// flag) and one global marker; each getter answers a copy, null when there is none.
package com.garvevo.module.scanproject;

import com.garvevo.module.scanproject.Revo6Info.GlobalMarker;
import com.garvevo.module.scanproject.Revo6Info.MeshInfo;
import com.garvevo.module.scanproject.Revo6Info.PointCloudInfo;
import com.garvevo.module.scanproject.Revo6Info.ScanInfo;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Keeps one open project in static state shared by every call: the held project and a modified
 * flag that the setters and removals raise and that a successful open or save clears. Saving
 * stamps the edit time in seconds and the size as the byte total of everything under the project
 * file's folder, then writes the project as JSON through the Gson naming rule. Reading fills any
 * missing mesh, point-cloud or marker list with an empty one, so later removeIf calls never meet
 * null. Values go in and out as JSON round-trip copies, so callers never share objects with the
 * held project.
 */
@Implements(value = ScanProjectSdkProcessor.class, isInAndroidSdk = false)
public class ShadowScanProjectSdkProcessor {
    private static final String EXTENSION = ".dalnomex";
    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        switch (field.getName()) {
            case "algoParam":
                return "scan_algo_param";
            case "scannerSN":
                return "scanner_sn";
            default:
                return FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES.translateName(field);
        }
    }).create();

    private static Revo6Info project;
    private static boolean modified;

    @Implementation
    protected static int native_createProject(String path) {
        File file = new File(path);
        String name = file.getName();
        project = new Revo6Info();
        project.name = name.endsWith(EXTENSION) ? name.substring(0, name.length() - EXTENSION.length()) : name;
        project.path = path;
        project.scan = new ScanInfo();
        project.scan.guid = UUID.randomUUID().toString();
        project.meshes = new ArrayList<>();
        project.point_clouds = new ArrayList<>();
        project.global_markers = new ArrayList<>();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return native_saveProject();
    }

    @Implementation
    protected static int native_openProject(String path) {
        Revo6Info opened = read(path);
        if (opened == null) {
            return -1;
        }
        opened.path = path;
        project = opened;
        modified = false;
        return 0;
    }

    @Implementation
    protected static int native_saveProject() {
        if (project == null) {
            return -1;
        }
        // The project file is named after the project: a renamed project is saved under its new
        // name and the old file goes.
        File file = new File(new File(project.path).getParentFile(), project.name + EXTENSION);
        if (!file.getPath().equals(project.path)) {
            new File(project.path).delete();
            project.path = file.getPath();
        }
        project.edit_time = System.currentTimeMillis() / 1000;
        project.size = folderSize(file.getParentFile());
        try {
            Files.write(file.toPath(), GSON.toJson(project).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return -1;
        }
        modified = false;
        return 0;
    }

    @Implementation
    protected static int native_setProjectName(String name) {
        if (project == null) {
            return -1;
        }
        project.name = name;
        modified = true;
        return 0;
    }

    @Implementation
    protected static boolean native_isProjectModified() {
        return modified;
    }

    @Implementation
    protected static String native_getProjectName() {
        return project == null ? null : project.name;
    }

    @Implementation
    protected static String native_getProjectVersion() {
        return project == null ? null : project.version;
    }

    @Implementation
    protected static String native_getProjectCreator() {
        return project == null ? null : project.creator;
    }

    @Implementation
    protected static long native_getProjectEditTime() {
        return project == null ? 0 : project.edit_time;
    }

    @Implementation
    protected static long native_getProjectSize() {
        return project == null ? 0 : project.size;
    }

    @Implementation
    protected static String native_getProjectPath() {
        return project == null ? null : project.path;
    }

    @Implementation
    protected static String native_getProjectThumbnail() {
        return project == null ? null : project.thumbnail;
    }

    @Implementation
    protected static GlobalMarker native_getGlobalMarker() {
        return project == null ? null : copy(first(project.global_markers), GlobalMarker.class);
    }

    @Implementation
    protected static void native_setGlobalMarker(GlobalMarker globalMarker) {
        if (project != null) {
            project.global_markers = single(copy(globalMarker, GlobalMarker.class));
            modified = true;
        }
    }

    @Implementation
    protected static void native_removeGlobalMarker(String guid) {
        if (project != null && project.global_markers.removeIf(m -> Objects.equals(m.guid, guid))) {
            modified = true;
        }
    }

    @Implementation
    protected static ScanInfo native_getScanInfo() {
        return project == null ? null : copy(project.scan, ScanInfo.class);
    }

    /** Callers pass the path of a project file here; its scan is read without opening it. */
    @Implementation
    protected static ScanInfo native_getScanInfo(String guid) {
        Revo6Info other = read(guid);
        return other == null ? null : other.scan;
    }

    @Implementation
    protected static void native_setScanInfo(ScanInfo scanInfo) {
        if (project != null) {
            project.scan = copy(scanInfo, ScanInfo.class);
            modified = true;
        }
    }

    @Implementation
    protected static PointCloudInfo native_getPointCloudInfo() {
        return project == null ? null : copy(first(project.point_clouds), PointCloudInfo.class);
    }

    @Implementation
    protected static void native_setPointCloudInfo(PointCloudInfo pointCloudInfo) {
        if (project != null) {
            project.point_clouds = single(copy(pointCloudInfo, PointCloudInfo.class));
            modified = true;
        }
    }

    @Implementation
    protected static void native_removePointCloudInfo(String guid) {
        if (project != null && project.point_clouds.removeIf(p -> Objects.equals(p.guid, guid))) {
            modified = true;
        }
    }

    @Implementation
    protected static MeshInfo native_getMeshInfo(boolean texture) {
        if (project != null) {
            for (MeshInfo mesh : project.meshes) {
                if (mesh.texture == texture) {
                    return copy(mesh, MeshInfo.class);
                }
            }
        }
        return null;
    }

    @Implementation
    protected static void native_setMeshInfo(MeshInfo meshInfo) {
        if (project != null && meshInfo != null) {
            project.meshes.removeIf(m -> m.texture == meshInfo.texture);
            project.meshes.add(copy(meshInfo, MeshInfo.class));
            modified = true;
        }
    }

    @Implementation
    protected static void native_removeMeshInfo(String guid) {
        if (project != null && project.meshes.removeIf(m -> Objects.equals(m.guid, guid))) {
            modified = true;
        }
    }

    /** The project stored in the file at path, or null when it can't be read. */
    private static Revo6Info read(String path) {
        try {
            String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            Revo6Info info = GSON.fromJson(json, Revo6Info.class);
            if (info == null) {
                return null;
            }
            info.meshes = info.meshes == null ? new ArrayList<>() : info.meshes;
            info.point_clouds = info.point_clouds == null ? new ArrayList<>() : info.point_clouds;
            info.global_markers = info.global_markers == null ? new ArrayList<>() : info.global_markers;
            return info;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static <T> T copy(T value, Class<T> type) {
        return value == null ? null : GSON.fromJson(GSON.toJson(value), type);
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static <T> List<T> single(T value) {
        List<T> list = new ArrayList<>();
        if (value != null) {
            list.add(value);
        }
        return list;
    }

    private static long folderSize(File folder) {
        long size = 0;
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? folderSize(f) : f.length();
            }
        }
        return size;
    }
}
