/*
 * Exposes native project storage to Java through static methods. Loading the class loads the
 * scanProject library, and every public wrapper forwards its arguments unchanged to a matching
 * native method and returns that method's result unchanged. The calls fall into three groups:
 * creating, opening and saving a project; reading project-level attributes; and getting, setting
 * or removing the Revo6Info records for global markers, scan info, point clouds and meshes, with
 * removal done by guid. No state is held in Java, so no Java code here selects which project the
 * calls act on.
 */
package com.garvevo.module.scanproject;

import com.garvevo.module.scanproject.Revo6Info.GlobalMarker;
import com.garvevo.module.scanproject.Revo6Info.MeshInfo;
import com.garvevo.module.scanproject.Revo6Info.PointCloudInfo;
import com.garvevo.module.scanproject.Revo6Info.ScanInfo;

public class ScanProjectSdkProcessor {

    static {
        // Runs once at class initialization. If the library is missing, UnsatisfiedLinkError is
        // thrown and every later use of the class fails.
        System.loadLibrary("scanProject");
    }

    /**
     * createProject and openProject return the native status int unmodified; no code here turns a
     * status into an exception.
     */
    public static int createProject(String path) {
        return native_createProject(path);
    }

    public static int openProject(String path) {
        return native_openProject(path);
    }

    public static int saveProject() {
        return native_saveProject();
    }

    public static int setProjectName(String name) {
        return native_setProjectName(name);
    }

    public static boolean isProjectModified() {
        return native_isProjectModified();
    }

    public static String getProjectName() {
        return native_getProjectName();
    }

    public static String getProjectVersion() {
        return native_getProjectVersion();
    }

    public static String getProjectCreator() {
        return native_getProjectCreator();
    }

    public static long getProjectEditTime() {
        return native_getProjectEditTime();
    }

    public static long getProjectSize() {
        return native_getProjectSize();
    }

    public static String getProjectPath() {
        return native_getProjectPath();
    }

    public static String getProjectThumbnail() {
        return native_getProjectThumbnail();
    }

    public static GlobalMarker getGlobalMarker() {
        return native_getGlobalMarker();
    }

    public static void setGlobalMarker(GlobalMarker globalMarker) {
        native_setGlobalMarker(globalMarker);
    }

    public static void removeGlobalMarker(String guid) {
        native_removeGlobalMarker(guid);
    }

    public static ScanInfo getScanInfo() {
        return native_getScanInfo();
    }

    /**
     * Looks up scan info by guid, while the no-argument overload passes no key and leaves the
     * choice to native code.
     */
    public static ScanInfo getScanInfo(String guid) {
        return native_getScanInfo(guid);
    }

    /**
     * Setters pass the whole record object straight through; no Java code here checks its fields
     * before the native call.
     */
    public static void setScanInfo(ScanInfo scanInfo) {
        native_setScanInfo(scanInfo);
    }

    public static PointCloudInfo getPointCloudInfo() {
        return native_getPointCloudInfo();
    }

    public static void setPointCloudInfo(PointCloudInfo pointCloudInfo) {
        native_setPointCloudInfo(pointCloudInfo);
    }

    public static void removePointCloudInfo(String guid) {
        native_removePointCloudInfo(guid);
    }

    public static MeshInfo getMeshInfo(boolean texture) {
        return native_getMeshInfo(texture);
    }

    public static void setMeshInfo(MeshInfo meshInfo) {
        native_setMeshInfo(meshInfo);
    }

    public static void removeMeshInfo(String guid) {
        native_removeMeshInfo(guid);
    }

    /**
     * These are public like the wrappers, so callers can use them directly. The two
     * native_getScanInfo overloads differ only in their parameters, which JNI tells apart by
     * encoding the signature in the exported symbol name.
     */
    public static native int native_createProject(String path);

    public static native int native_openProject(String path);

    public static native int native_saveProject();

    public static native int native_setProjectName(String name);

    public static native boolean native_isProjectModified();

    public static native String native_getProjectName();

    public static native String native_getProjectVersion();

    public static native String native_getProjectCreator();

    public static native long native_getProjectEditTime();

    public static native long native_getProjectSize();

    public static native String native_getProjectPath();

    public static native String native_getProjectThumbnail();

    public static native GlobalMarker native_getGlobalMarker();

    public static native void native_setGlobalMarker(GlobalMarker globalMarker);

    public static native void native_removeGlobalMarker(String guid);

    public static native ScanInfo native_getScanInfo();

    public static native ScanInfo native_getScanInfo(String guid);

    public static native void native_setScanInfo(ScanInfo scanInfo);

    public static native PointCloudInfo native_getPointCloudInfo();

    public static native void native_setPointCloudInfo(PointCloudInfo pointCloudInfo);

    public static native void native_removePointCloudInfo(String guid);

    public static native MeshInfo native_getMeshInfo(boolean texture);

    public static native void native_setMeshInfo(MeshInfo meshInfo);

    public static native void native_removeMeshInfo(String guid);
}
