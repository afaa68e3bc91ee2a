/*
 * Exports one scan directory into a project folder and writes a group index over several exported
 * folders. copyProject picks a name, using a timestamp with a shared counter suffix when needed.
 * It copies the directory's top-level entries, flattens the point-cloud and mesh files into the
 * target root, and then writes frameFlag.json and a property.rvproj JSON built from the parsed
 * ScanData. Failures that don't stop the export are added as text to the caller's result list. The
 * CopyResult values it returns are later handed together to writeRevoGroup, which counts them and
 * writes a .revo file with one node per project.
 */
package dalnomex.scan;

import app.scan.util.ScanHelper;
import com.google.gson.GsonBuilder;
import dalnomex.scan.DalnomexFileParser.Mesh;
import dalnomex.scan.DalnomexFileParser.PointCloud;
import dalnomex.scan.DalnomexFileParser.ScanData;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import app.display.DeviceModel;
import device.DeviceModels;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ProjectExporter {

    /**
     * Summary of one exported project. hasFuse and hasMesh come from the files found in the target
     * directory after copying, not from the ScanData.
     */
    public static final class CopyResult {
        public final String guid;
        public final String name;
        public final boolean hasFuse;
        public final boolean hasMesh;

        public CopyResult(String guid, String name, boolean hasFuse, boolean hasMesh) {
            this.guid = guid;
            this.name = name;
            this.hasFuse = hasFuse;
            this.hasMesh = hasMesh;
        }
    }

    /**
     * Paths inside the source scan directory of model files that copyProject copies by file name
     * alone into the target root, so pointclouds/fuse.ply ends up as targetDir/fuse.ply. The
     * rvproj file fields and the CopyResult flags are computed from these flattened names.
     */
    public static final List<String> meshAndCloudPaths = CollectionsKt.listOf(new String[]{
            "pointclouds/fuse.ply",
            "meshs/fuse_mesh.ply",
            "meshs/fuse_mesh_rgb.ply",
            "meshs/fuse_mesh_tex.ply",
            "meshs/fuse_mesh_tex.jpg"
    });
    /**
     * Top-level names skipped by the bulk copy: the two model folders are flattened separately
     * below, and property.rvproj is written fresh from the scan data.
     */
    public static final LinkedHashSet excludedNames = new LinkedHashSet(MapsKt.mapCapacity(3));
    static {
        for (String e : new String[]{"pointclouds", "meshs", "property.rvproj"}) {
            excludedNames.add(e);
        }
    }

    /**
     * nameCounter is a one-element array shared across calls so that successive timestamp names
     * get (1), (2) and so on. result is a caller-owned list that receives a message for each
     * failed copy, each unmapped serial and a failed rvproj write, instead of an exception. scan
     * may be null, in which case a random guid, zero defaults and the current time are used. Only
     * the frameFlag.json write is not caught, so its IOException propagates.
     */
    public static CopyResult copyProject(
                        File src, String displayName,
                        ScanData scan,
                        File targetDir, int[] nameCounter, ArrayList result) throws IOException {
        // The mkdirs result is ignored; if creation fails, the copies below are reported in result
        // and the frameFlag.json write throws.
        targetDir.mkdirs();

        // srcName prefixes every message added to result, so messages from several projects in one
        // list can be told apart.
        String srcName = src.getName();
        // 9 is the length of ".dalnomex".
        String newName = displayName.endsWith(".dalnomex")
                ? displayName.substring(0, displayName.length() - 9)
                : displayName;
        // 名称为空或含非法字符时改用时间戳命名
        boolean needsNewName = newName.length() == 0;
        // A name is rejected as soon as one of its characters appears in bad. For example,
        // "scan:1" fails on the colon, and because '.' is listed, any dot left after stripping the
        // extension also forces a timestamp name.
        if (!needsNewName) {
            String bad = "^%&'!*;~\uffe5=?$@\"#()<>/|{}:.,`\u3010\u3011\uff08\uff09\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f\\-\u300a\u300b\u00b7\uff5e\u2014\uff5c\u2026\u263b";
            for (int i = 0; i < newName.length(); i++) {
                if (bad.indexOf(newName.charAt(i)) >= 0) {
                    needsNewName = true;
                    break;
                }
            }
        }
        String guid;
        PointCloud pc = scan != null ? scan.pointClouds : null;
        Mesh mesh = scan != null ? scan.mesh : null;
        long editTime = scan != null ? scan.editTime : 0;
        // A null or empty guid in the scan gets a fresh random UUID, so the rvproj file and the
        // CopyResult always carry a non-empty guid.
        guid = (scan == null || scan.guid == null || scan.guid.length() == 0)
                ? UUID.randomUUID().toString()
                : scan.guid;

        // ---- 重名处理：时间戳 + "(n)" ----
        if (needsNewName) {
            // With the counter at 0 the first fallback gets a bare yyyyMMdd_HHmmss stamp and the
            // counter becomes 1; the next gets the stamp plus "(1)". This keeps two names made in
            // the same second apart. Locale.US keeps the digits ASCII.
            String suffix = nameCounter[0] > 0 ? "(" + nameCounter[0] + ")" : "";
            newName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                    .format(new Date()) + suffix;
            nameCounter[0] += 1;
        }

        // 拷扫描目录全部文件，跳过隐藏文件、.dalnomex 与排除名
        {
            // listFiles returns null when src is not a listable directory, and then nothing is
            // copied. Only top-level entries are filtered; a copied subdirectory keeps everything
            // inside it, hidden files included.
            File[] files = src.listFiles();
            if (files != null) {
                for (File f : files) {
                    String name = f.getName();
                    if (name.startsWith(".")) continue;
                    if (name.endsWith(".dalnomex")) continue;
                    if (excludedNames.contains(name)) continue;
                    File dest = new File(targetDir, name);
                    try {
                        // With overwrite false, an existing file at dest is an error. The handler
                        // rethrows every error as UncheckedIOException, so the catch below records
                        // it and the loop moves on to the next entry.
                        FilesKt.copyRecursively(f, dest, false, (file, e) -> { throw new java.io.UncheckedIOException(e); });
                    } catch (Exception ex) {
                        // 不要中断整个导入，记录错误
                        result.add(srcName + ": " + name + " 拷贝失败 " + ex);
                    }
                }
            }
        }

        // 将 pointclouds/ 与 meshs/ 下的模型文件拍平拷贝到 targetDir 根
        for (String relPath : meshAndCloudPaths) {
            File sf = new File(src, relPath);
            // A missing model file is skipped without a message.
            if (sf.exists()) {
                // Only the file name is kept, so meshs/fuse_mesh.ply becomes
                // targetDir/fuse_mesh.ply. A same-named file already copied from src's root makes
                // this copy fail and be reported.
                File dest = new File(targetDir, sf.getName());
                try {
                    FilesKt.copyRecursively(sf, dest, false, (file, e) -> { throw new java.io.UncheckedIOException(e); });
                } catch (Exception ex) {
                    result.add(srcName + ": " + relPath + " 拍平拷贝失败 " + ex);
                }
            }
        }

        // frameFlag.json：原样存在即可；缺则生成空 disabled_index
        File frameFlag = new File(targetDir, "frameFlag.json");
        // A frameFlag.json copied from src is left as it is.
        if (!frameFlag.exists()) {
            FilesKt.writeText(frameFlag, "{\"disabled_index\":[]}", Charsets.UTF_8);
        }

        // ---- 构建 property.rvproj ----
        int scanTexture = scan != null ? scan.scanTexture : 0;
        // scanTexture is written as color_type. A mesh file ending in fuse_mesh_rgb.ply forces it
        // to 1 whatever the scan says.
        if (mesh != null && mesh.file != null
                && mesh.file.endsWith("fuse_mesh_rgb.ply")) {
            scanTexture = 1;
        }
        double pointPitch = (pc != null && pc.fuseParam != null)
                ? pc.fuseParam.pointPitch : 0.0;
        // The point cloud's pitch is used first. The mesh's pitch is read only when that one is
        // zero or absent, and 0.0 is written if both are.
        if (pointPitch == 0.0) {
            pointPitch = (mesh != null && mesh.fuseParam != null)
                    ? mesh.fuseParam.pointPitch : 0.0;
        }

        // These checks look at the flattened copies in targetDir, so they reflect what was
        // actually copied rather than what src holds.
        boolean hasFuse = new File(targetDir, "fuse.ply").exists();
        boolean hasMesh = new File(targetDir, "fuse_mesh.ply").exists();
        boolean hasMeshRgb = new File(targetDir, "fuse_mesh_rgb.ply").exists();
        boolean hasMeshTex = new File(targetDir, "fuse_mesh_tex.ply").exists();
        String fuseFile = hasFuse ? "fuse.ply" : "";
        // The RGB mesh wins over the plain one: with both present, mesh_file is fuse_mesh_rgb.ply.
        String meshFile = hasMeshRgb ? "fuse_mesh_rgb.ply"
                : (hasMesh ? "fuse_mesh.ply" : "");
        String textureFile = hasMeshTex ? "fuse_mesh_tex.ply" : "";

        // source_type defaults to 1 only when there is no point cloud.
        int sourceType = pc != null ? pc.sourceType : 1;

        // 由 SN 映射 5.0 scan_device 标识
        String sn = scan != null && scan.scannerSn != null ? scan.scannerSn : "";
        // An empty SN or an unmapped one becomes "UNKNOW", spelled as written, and a warning is
        // added to result.
        // The 5.0 scan_device is the model's name; a serial of no known model maps to nothing.
        DeviceModel model = DeviceModels.getDeviceModel(sn);
        String scanDevice = sn.length() > 0 && model != DeviceModel.UNKNOWN
                ? model.name() : "";
        if (scanDevice.length() == 0) {
            result.add(srcName + ": SN(" + sn + ")无法映射 5.0 scan_device，已填 UNKNOW");
            scanDevice = "UNKNOW";
        }

        // The fallback is the current time in epoch seconds. Either value is written as a string.
        long editTimeOut = editTime > 0 ? editTime
                : System.currentTimeMillis() / 1000;
        // LinkedHashMap keeps insertion order, so Gson writes the keys in the alphabetical order
        // in which they are put here.
        Map<String, Object> rvproj = new LinkedHashMap<String, Object>();
        rvproj.put("can_fuse_optimize", false);
        rvproj.put("clip_marker_ratio", pc != null && pc.fuseParam != null
                ? pc.fuseParam.clipMarkRadius : 0);
        rvproj.put("edit_time", String.valueOf(editTimeOut));
        rvproj.put("face_count", mesh != null ? mesh.faceCount : 0L);
        rvproj.put("fuse_file", fuseFile);
        rvproj.put("fuse_type", pc != null && pc.fuseParam != null
                ? pc.fuseParam.type : 0);
        rvproj.put("guid", guid);
        rvproj.put("mesh_file", meshFile);
        rvproj.put("mesh_level_max", 6);
        rvproj.put("mesh_level_min", 1);
        // param_index, color_height and color_width replace non-positive values with 1, 800 and
        // 1280, while the other scan fields pass zero through.
        rvproj.put("param_index", scan != null && scan.paramIndex > 0
                ? scan.paramIndex : 1);
        rvproj.put("point_count", pc != null ? pc.pointCount : 0L);
        rvproj.put("point_pitch", pointPitch);
        rvproj.put("point_pitch_max", 2);
        rvproj.put("point_pitch_min", 0.1);
        rvproj.put("project_mode", 0);
        rvproj.put("rotate_state", scan != null && scan.rotateState ? 1 : 0);
        rvproj.put("scan_algo_param", MapsKt.mapOf(
                new Pair<String, Object>("algo_type",
                        (Object) (scan != null && scan.algoParam != null
                                ? scan.algoParam.algoType : 0)),
                new Pair<String, Object>("algo_ver",
                        (Object) (scan != null && scan.algoParam != null
                                && scan.algoParam.algoVer != null
                                ? scan.algoParam.algoVer : ""))
        ));
        rvproj.put("scan_device", scanDevice);
        rvproj.put("scan_param", MapsKt.mapOf(
                new Pair<String, Object>("accuracy_type",
                        (Object) (scan != null ? scan.accuracyType : 0)),
                new Pair<String, Object>("color_height",
                        (Object) (scan != null && scan.rgbHeight > 0
                                ? scan.rgbHeight : 800)),
                new Pair<String, Object>("color_type", (Object) scanTexture),
                new Pair<String, Object>("color_width",
                        (Object) (scan != null && scan.rgbWidth > 0
                                ? scan.rgbWidth : 1280)),
                new Pair<String, Object>("depth_height",
                        (Object) (scan != null ? scan.depthHeight : 0)),
                new Pair<String, Object>("depth_scale",
                        (Object) (scan != null ? scan.depthScale : 0.0)),
                new Pair<String, Object>("depth_width",
                        (Object) (scan != null ? scan.depthWidth : 0)),
                new Pair<String, Object>("ir_height",
                        (Object) (scan != null ? scan.irHeight : 0)),
                new Pair<String, Object>("ir_width",
                        (Object) (scan != null ? scan.irWidth : 0)),
                new Pair<String, Object>("scan_mode",
                        (Object) (scan != null ? scan.scanMode : 0)),
                new Pair<String, Object>("scan_object",
                        (Object) (scan != null ? scan.scanObject : 0)),
                new Pair<String, Object>("scanner_sn", (Object) sn)
        ));
        rvproj.put("scan_step", 1);
        rvproj.put("source_type", sourceType);
        rvproj.put("texture_file", textureFile);
        rvproj.put("version", "2.0");
        rvproj.put("vertex_count", mesh != null ? mesh.vertexCount : 0L);
        rvproj.put("vf_count", scan != null ? scan.vfCount : 0);

        // 写 property.rvproj（JSON）
        try {
            // A serialisation or write failure is only recorded, and the method still returns a
            // CopyResult.
            String json = new GsonBuilder().setPrettyPrinting().create().toJson(rvproj);
            FilesKt.writeText(new File(targetDir, "property.rvproj"),
                    json, Charsets.UTF_8);
        } catch (Exception ex) {
            result.add(srcName + ": property.rvproj 写入失败 " + ex);
        }

        // 最终判定带云/带面的真实文件
        boolean pcsExists = new File(targetDir, "fuse.ply").exists();
        boolean meshExists = new File(targetDir, "fuse_mesh.ply").exists()
                || new File(targetDir, "fuse_mesh_rgb.ply").exists();

        // newName is the display name without .dalnomex, or the timestamp fallback.
        return new CopyResult(guid, newName, pcsExists, meshExists);
    }

    /**
     * 写 .revo 组文件。
     */
    public static void writeRevoGroup(String groupName, java.util.List copies, int type, long totalSize, File groupDir) {
        // Every CopyResult becomes one node with an empty childs list and the same type value.
        // copies must hold only CopyResult objects; otherwise the unchecked cast fails with
        // ClassCastException inside the loop.
        ArrayList nodes = new ArrayList();
        int meshCount = 0;
        int pointCloudCount = 0;
        for (CopyResult r : (List<CopyResult>) copies) {
            if (r.hasMesh) meshCount++;
            if (r.hasFuse) pointCloudCount++;
            nodes.add(MapsKt.mapOf(new Pair<String, Object>("childs", (Object) CollectionsKt.emptyList()), new Pair<String, Object>("guid", (Object) r.guid), new Pair<String, Object>("name", (Object) r.name), new Pair<String, Object>("type", (Object) type)));
        }
        // Each call gives the group a new random guid. edit_time is the current epoch seconds, and
        // totalSize is also written as a string.
        Map root = new LinkedHashMap();
        root.put("edit_time", String.valueOf(System.currentTimeMillis() / 1000));
        root.put("guid", UUID.randomUUID().toString());
        root.put("model_mesh_count", meshCount);
        root.put("model_pointcloud_count", pointCloudCount);
        root.put("name", groupName);
        root.put("nodes", nodes);
        // scan_scene gets the same fixed string values for every group.
        root.put("scan_scene", MapsKt.mapOf(new Pair<String, Object>("camType", (Object) "720896"), new Pair<String, Object>("cameraRotationState", (Object) "0"), new Pair<String, Object>("depthCamAutoEx", (Object) "0"), new Pair<String, Object>("depthCamExValue", (Object) "1"), new Pair<String, Object>("frameScaleIdx", (Object) "1"), new Pair<String, Object>("rgbCamAutoEx", (Object) "1"), new Pair<String, Object>("rgbCamExValue", (Object) "13")));
        root.put("size", String.valueOf(totalSize));
        root.put("version", "2.0");
        // Any serialisation or write failure is ignored. The file is named groupName.revo inside
        // groupDir.
        try {
            String json = new GsonBuilder().setPrettyPrinting().create().toJson(root);
            FilesKt.writeText(new File(groupDir, groupName + ".revo"), json, Charsets.UTF_8);
        } catch (Exception ignored) {
        }
    }
}
