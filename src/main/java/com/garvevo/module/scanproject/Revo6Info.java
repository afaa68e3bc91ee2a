/*
 * Holds a scan project's metadata as plain public fields with no behavior: project-level
 * attributes, one ScanInfo, and lists of meshes, point clouds and global markers. The nested
 * static classes are the record types that ScanProjectSdkProcessor reads and writes one at a time,
 * such as MeshInfo with its meshing, texturing and fuse parameters, or PointCloudInfo with its
 * merge dependencies.
 */
package com.garvevo.module.scanproject;

import java.util.List;

public class Revo6Info {
    public String name;
    public String version;
    public String creator;
    public String thumbnail;

    public long size;
    public long edit_time;

    public String path;

    /**
     * These object and list fields have no initializer, so a new instance holds null here rather
     * than empty lists, and readers must check for null.
     */
    public ScanInfo scan;
    public List<MeshInfo> meshes;
    public List<PointCloudInfo> point_clouds;
    public List<GlobalMarker> global_markers;

    public static class GlobalMarker {
        public int markerCount;
        public String guid;
        public String scannerSN;
        public String file;
        public int markerType;
    }

    public static class ScanAlgoParam {
        public int algoType;
        public String algoVer;
    }

    public static class ScanInfo {
        public String guid;

        public int surfaceType;
        public int accuracyType;
        public int scanMode;
        public int scanObject;
        public int scanTexture;
        public int scanPattern;
        public int nonRigidSize;
        public int paramIndex;
        public int clipPlane;

        public int supportGyro;
        public boolean rotateState;
        public String gyroVersion;
        public int rgbWidth;
        public int rgbHeight;

        public int rgbAlignDepth;
        public int depthWidth;
        public int depthHeight;
        public double depthScale;
        public int irWidth;
        public int irHeight;

        public int markerRadius;
        public boolean isGlobalMarkerBasedScan;
        public boolean onlineGlobalLineFusion;
        public int clipPlaneRatio;
        public int vfCount;

        public double scanPreviewPointPitch;
        public String scannerSN;

        public ScanAlgoParam algoParam;
    }

    public static class PointCloudInfo {
        public String guid;
        public String sourceId;
        public int sourceType;
        public int pointCount;
        /**
         * Both rates default to -1 rather than 0, so an instance whose rates were never assigned
         * can be told apart from one holding 0.0.
         */
        public double isolationRate = -1;
        public double overlapRate = -1;

        public String file;
        public FuseParam fuseParam;

        public List<MergeDepend> mergeDepends;
    }

    public static class MeshInfo {
        public String guid;
        public String sourceId;
        public int sourceType;
        public int vertexCount;
        public int faceCount;
        /**
         * Defaults to -1, like the point cloud rates.
         */
        public double isolationRate = -1;
        public boolean texture;

        public String file;
        public MeshingParam meshingParam;
        public TexturingParam texturingParam;
        public FuseParam fuseParam;
    }

    public static class MergeDepend {
        public String path;
        /**
         * Boxed Doubles with no fixed length set here, so entries can be null and nothing checks
         * the list size.
         */
        public List<Double> pose;
    }

    public static class FuseParam {
        public double pointPitch;
        public int clipMarkRadius;
        public int type;
    }

    public static class TexturingParam {
        public int type;
        public int unfoldType;
        public double simplify;
    }

    public static class MeshingParam {
        public int meshMode;
        public double level;
        public int denoise;
        public boolean fillHole;
        public float maxHoleAreaRatio;
    }
}
