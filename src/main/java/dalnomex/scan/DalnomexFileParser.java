/*
 * Reads a .dalnomex file as UTF-8 JSON and maps it onto the immutable ScanData tree. parseFile
 * needs a root object that holds a "scan" object. It reads most scalars from that scan object,
 * edit time and version from the root, and only the first entries of the root's "point_clouds" and
 * "meshes" arrays. Every lookup goes through the static getters below, which try each key spelling
 * in order and fall back to 0, 0.0, "" or null rather than failing. Any exception while reading or
 * parsing is printed and turned into a null return.
 */
package dalnomex.scan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;

/**
 * 解析 .dalnomex 文件，返回 [ScanData]。
 */
public final class DalnomexFileParser {

    /**
     * Filled by parseFuseParam; keys missing from the fuse object leave 0.0 for pointPitch and 0
     * for the two ints.
     */
    public static final class FuseParam {
        public final double pointPitch;
        public final int type;
        public final int clipMarkRadius;
        public FuseParam(double p, int t, int c) { this.pointPitch = p; this.type = t; this.clipMarkRadius = c; }
    }

    /**
     * Built only when the scan object holds scan_algo_param or algoParam as an object; keys
     * missing inside it give 0 and an empty string.
     */
    public static final class AlgoParam {
        public final int algoType;
        public final String algoVer;
        public AlgoParam(int t, String v) { this.algoType = t; this.algoVer = v; }
    }

    /**
     * Built from the first element of the root's point_clouds array; fuseParam is null when that
     * element has no fuse object.
     */
    public static final class PointCloud {
        public final long pointCount;
        public final int sourceType;
        public final FuseParam fuseParam;
        public PointCloud(long p, int s, FuseParam f) { this.pointCount = p; this.sourceType = s; this.fuseParam = f; }
    }

    /**
     * Built from the first element of the root's meshes array; file is an empty string when the
     * element has no primitive "file" value.
     */
    public static final class Mesh {
        public final long vertexCount;
        public final long faceCount;
        public final String file;
        public final FuseParam fuseParam;
        public Mesh(long v, long f, String file, FuseParam fuse) {
            this.vertexCount = v; this.faceCount = f; this.file = file; this.fuseParam = fuse;
        }
    }

    /**
     * Complete parse result. Missing numeric keys read as 0 or 0.0, missing strings as an empty
     * string and a missing rotate state as false, so a zero cannot be told apart from an absent
     * key. algoParam, pointClouds and mesh are null when their sections are missing.
     */
    public static final class ScanData {
        public final String guid;
        public final int vfCount;
        public final int accuracyType;
        public final int scanObject;
        public final int scanMode;
        public final double depthScale;
        public final int scanTexture;
        public final int depthWidth;
        public final int depthHeight;
        public final int irWidth;
        public final int irHeight;
        public final int rgbWidth;
        public final int rgbHeight;
        public final String scannerSn;
        public final boolean rotateState;
        public final int paramIndex;
        public final double previewPointPitch;
        public final AlgoParam algoParam;
        public final long editTime;
        public final String version;
        /**
         * Holds only the first point cloud of the file, never a list.
         */
        public final PointCloud pointClouds;
        public final Mesh mesh;

        public ScanData(String guid, int vfCount, int accuracyType, int scanObject, int scanMode,
                 double depthScale, int scanTexture, int depthWidth, int depthHeight,
                 int irWidth, int irHeight, int rgbWidth, int rgbHeight,
                 String scannerSn, boolean rotateState, int paramIndex,
                 double previewPointPitch, AlgoParam algoParam, long editTime,
                 String version, PointCloud pointClouds, Mesh mesh) {
            this.guid = guid; this.vfCount = vfCount; this.accuracyType = accuracyType;
            this.scanObject = scanObject; this.scanMode = scanMode; this.depthScale = depthScale;
            this.scanTexture = scanTexture; this.depthWidth = depthWidth; this.depthHeight = depthHeight;
            this.irWidth = irWidth; this.irHeight = irHeight; this.rgbWidth = rgbWidth;
            this.rgbHeight = rgbHeight; this.scannerSn = scannerSn; this.rotateState = rotateState;
            this.paramIndex = paramIndex; this.previewPointPitch = previewPointPitch;
            this.algoParam = algoParam; this.editTime = editTime; this.version = version;
            this.pointClouds = pointClouds; this.mesh = mesh;
        }
    }

    // ------------------------------ 入口 ------------------------------

    public static ScanData parseFile(File dalnomexFile) {
        // Returns null for a path that is not a regular file, text that is not a JSON object, a
        // root without a "scan" object, or any exception. Otherwise a ScanData comes back even
        // when nearly every field is defaulted.
        try {
            if (!dalnomexFile.isFile()) return null;

            // Loads the whole file into memory through the Kotlin stdlib. Malformed JSON makes
            // parseString throw on the next line, and the outer catch turns that into null.
            String content = kotlin.io.FilesKt.readText(dalnomexFile, kotlin.text.Charsets.UTF_8);
            JsonElement rootElement = JsonParser.parseString(content);
            // A top-level array or primitive is rejected here instead of failing later in a cast.
            if (!(rootElement instanceof JsonObject)) return null;

            JsonObject root = rootElement.getAsJsonObject();
            // Only the exact key "scan" is accepted; without it no other part of the file is read.
            JsonObject scan = getMap(root, "scan");
            if (scan == null) return null;

            // algoParam
            AlgoParam algoParam = null;
            JsonObject algoObj = getMap(scan, "scan_algo_param");
            // The snake_case object wins; the camelCase one is used only when the first key is
            // absent or not an object.
            if (algoObj == null) algoObj = getMap(scan, "algoParam");
            if (algoObj != null) {
                int algoType = getInt(algoObj, "algo_type", "algoType");
                String algoVer = getString(algoObj, "algo_ver", "algoVer");
                algoParam = new AlgoParam(algoType, algoVer);
            }

            // point_clouds：取第一个
            PointCloud pointCloud = null;
            JsonElement arrayAnyNode = root.get("point_clouds");
            // A point_clouds value that is an object, a string or JSON null is treated like a
            // missing key.
            JsonArray arrayNode = arrayAnyNode != null
                ? (arrayAnyNode instanceof JsonArray ? arrayAnyNode.getAsJsonArray() : null) : null;
            if (arrayNode != null) {
                // JsonArray is Iterable, so firstOrNull gives null for an empty array and the
                // block is skipped; later entries are never read.
                JsonElement firstAnyNode = (JsonElement) kotlin.collections.CollectionsKt.firstOrNull(arrayNode);
                JsonElement first = firstAnyNode != null
                    ? (firstAnyNode instanceof JsonObject ? (JsonObject) firstAnyNode : null) : null;
                // Only index 0 is tested, so an array like [5, {...}] yields no point cloud even
                // though its second entry is an object.
                if (first != null) {
                    JsonObject obj = first.getAsJsonObject();
                    long pointCount = getLong(obj, "point_count", "pointCount");
                    int sourceType = getInt(obj, "source_type", "sourceType");
                    FuseParam fuse = parseFuseParam(obj);
                    pointCloud = new PointCloud(pointCount, sourceType, fuse);
                }
            }

            // meshes：取第一个
            Mesh mesh = null;
            JsonElement meshesAnyNode = root.get("meshes");
            JsonArray meshesArray = meshesAnyNode != null
                ? (meshesAnyNode instanceof JsonArray ? meshesAnyNode.getAsJsonArray() : null) : null;
            if (meshesArray != null) {
                // Same first-entry rule as point_clouds: an empty meshes array or a non-object
                // first entry leaves mesh null.
                JsonElement first0 = (JsonElement) kotlin.collections.CollectionsKt.firstOrNull(meshesArray);
                JsonElement firstAnyNode = first0 != null
                    ? (first0 instanceof JsonObject ? (JsonObject) first0 : null) : null;
                if (firstAnyNode != null) {
                    JsonObject obj = firstAnyNode.getAsJsonObject();
                    long vertexCount = getLong(obj, "vertex_count", "vertexCount");
                    long faceCount = getLong(obj, "face_count", "faceCount");
                    // The mesh file name has a single spelling, with no camelCase fallback.
                    String file = getString(obj, "file");
                    FuseParam fuse = parseFuseParam(obj);
                    mesh = new Mesh(vertexCount, faceCount, file, fuse);
                }
            }

            // scan 对象内的字段
            String guid = getString(scan, "guid");
            // Snake_case is tried before camelCase, so {"vf_count": 3, "vfCount": 7} gives 3. The
            // camelCase key only counts when the snake_case one is absent, not a primitive, or not
            // numeric.
            int vfCount = getInt(scan, "vf_count", "vfCount");
            int accuracyType = getInt(scan, "accuracy_type", "accuracyType");
            int scanObject = getInt(scan, "scan_object", "scanObject");
            int scanMode = getInt(scan, "scan_mode", "scanMode");
            double depthScale = getDouble(scan, "depth_scale", "depthScale");
            int scanTexture = getInt(scan, "scan_texture", "scanTexture");
            int depthWidth = getInt(scan, "depth_width", "depthWidth");
            int depthHeight = getInt(scan, "depth_height", "depthHeight");
            int irWidth = getInt(scan, "ir_width", "irWidth");
            int irHeight = getInt(scan, "ir_height", "irHeight");
            int rgbWidth = getInt(scan, "rgb_width", "rgbWidth");
            int rgbHeight = getInt(scan, "rgb_height", "rgbHeight");

            // Three spellings are tried in that order, and the first primitive found is returned
            // as text.
            String scannerSn = getString(scan, "scanner_sn", "scannerSn", "scannerSN");

            // rotate_state：可能是 boolean 也可能是 int
            boolean rotateState = false;
            // Booleans are taken as they are, and any nonzero number means true, so 2 gives true
            // and 0 gives false. A string such as "yes" makes getAsInt throw, so the loop moves on
            // to the next spelling; if no spelling works, false stays.
            String[] rotateKeys = { "rotate_state", "rotateState" };
            for (String key : rotateKeys) {
                JsonElement anyNode = scan.get(key);
                if (anyNode != null && anyNode instanceof JsonPrimitive) {
                    JsonPrimitive prim = anyNode.getAsJsonPrimitive();
                    if (prim.isBoolean()) {
                        rotateState = prim.getAsBoolean();
                    } else {
                        try { rotateState = prim.getAsInt() != 0; } catch (Exception ignored) { continue; }
                    }
                    // Stops at the first usable value so the camelCase key cannot override the
                    // snake_case one.
                    break;
                }
            }

            int paramIndex = getInt(scan, "param_index", "paramIndex");
            double previewPointPitch = getDouble(scan, "scan_preview_point_pitch", "scanPreviewPointPitch");

            // editTime / version 在顶层（不在 scan 里）
            long editTime = getLong(root, "edit_time", "editTime");
            String version = getString(root, "version");

            return new ScanData(
                guid, vfCount, accuracyType, scanObject, scanMode,
                depthScale, scanTexture, depthWidth, depthHeight,
                irWidth, irHeight, rgbWidth, rgbHeight,
                scannerSn, rotateState, paramIndex, previewPointPitch,
                algoParam, editTime, version,
                pointCloud, mesh
            );
        } catch (Exception e) {
            // The cause is only printed, so callers see the same null for an unreadable file and a
            // malformed one.
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------------ 辅助读取 ------------------------------

    public static JsonObject getMap(JsonObject parent, String... keys) {
        // Returns the value of the first key that holds a JSON object. Keys holding arrays,
        // primitives or JSON null are skipped, and null means none matched.
        for (String k : keys) {
            JsonElement anyNode = parent.get(k);
            if (anyNode != null && anyNode instanceof JsonObject) {
                return anyNode.getAsJsonObject();
            }
        }
        return null;
    }

    public static double getDouble(JsonObject parent, String... keys) {
        // Returns the first key whose value converts. The string "0.5" parses to 0.5, while a
        // non-numeric string or a boolean makes getAsDouble throw and the next key is tried; 0.0
        // means nothing converted.
        for (String k : keys) {
            JsonElement anyNode = parent.get(k);
            if (anyNode == null) continue;
            if (anyNode instanceof JsonPrimitive) {
                try { return anyNode.getAsDouble(); } catch (Exception ignored) { }
            }
        }
        return 0.0;
    }

    public static int getInt(JsonObject parent, String... keys) {
        for (String k : keys) {
            JsonElement anyNode = parent.get(k);
            if (anyNode == null) continue;
            if (anyNode instanceof JsonPrimitive) {
                try { return anyNode.getAsInt(); }
                catch (Exception ignored) {
                    // When getAsInt fails, as for the string "3.7", the value is re-read as a
                    // double and the cast truncates toward zero, giving 3. The string "1e10" is
                    // clamped by the cast to Integer.MAX_VALUE.
                    try { return (int) anyNode.getAsDouble(); } catch (Exception ignored2) { }
                }
            }
        }
        return 0;
    }

    public static long getLong(JsonObject parent, String... keys) {
        for (String k : keys) {
            JsonElement anyNode = parent.get(k);
            if (anyNode == null) continue;
            if (anyNode instanceof JsonPrimitive) {
                try { return anyNode.getAsLong(); }
                catch (Exception ignored) {
                    // Same fallback as getInt: the string "12.9" fails getAsLong, then reads as
                    // 12.9 and truncates to 12.
                    try { return (long) anyNode.getAsDouble(); } catch (Exception ignored2) { }
                }
            }
        }
        return 0L;
    }

    public static String getString(JsonObject parent, String... keys) {
        for (String k : keys) {
            JsonElement anyNode = parent.get(k);
            if (anyNode == null) continue;
            // Only primitives give text; a key holding null, an object or an array falls through to
            // the next one.
            if (anyNode instanceof JsonPrimitive && !(anyNode instanceof JsonNull)) {
                // Numbers and booleans come back as their text, so 42 gives "42" and true gives
                // "true".
                return anyNode.getAsString();
            }
        }
        return "";
    }

    /**
     * Shared by point-cloud and mesh entries; returns null only when neither fuse_param nor
     * fuseParam is an object in parent. "type" has a single spelling.
     */
    public static FuseParam parseFuseParam(JsonObject parent) {
        JsonObject obj = getMap(parent, "fuse_param");
        if (obj == null) obj = getMap(parent, "fuseParam");
        if (obj == null) return null;
        double pointPitch = getDouble(obj, "point_pitch", "pointPitch");
        int type = getInt(obj, "type");
        int clipMarkRadius = getInt(obj, "clip_mark_radius", "clipMarkRadius");
        return new FuseParam(pointPitch, type, clipMarkRadius);
    }
}
