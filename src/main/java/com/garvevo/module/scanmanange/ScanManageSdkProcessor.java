/*
 * Exposes the native scan engine to Java through static methods only, with no instance ever
 * needed. Initializing the class loads the scanManageSdk library, and each public wrapper forwards
 * its arguments to a matching native_ method, with some overloads first filling in fixed default
 * values. Callbacks reach native code as arguments: a JNIGppDataCallBack through sdkInit and a
 * JNINotifyUserCallBack through every initScan overload. The only state kept in Java is a volatile
 * flag for a global-marker session, which feeds isScanPageDeviceTemperatureEnabled and is not
 * passed to any native call here.
 */
package com.garvevo.module.scanmanange;

import com.garvevo.module.commonlib.DataStream;

import java.util.HashMap;

/**
 * @ Explain：Scan manage
 * @ Class：ScanManageSdkProcessor
 */
public class ScanManageSdkProcessor {

    static {
          // Runs once when the class is first initialized. If the library cannot be found or
          // linked, System.loadLibrary throws UnsatisfiedLinkError and class initialization fails,
          // so every later use of the class fails as well.
          System.loadLibrary("scanManageSdk");
      }

    /**
     * The int that native_receiveData returns is dropped here, so a caller of this wrapper never
     * sees that status.
     */
    public static void receiveData(DataStream ir, DataStream color) {
        native_receiveData(ir, color);
    }

    /**
     * The path is passed on as the native calibStoragePath argument, together with the intrisic
     * map, and the returned int is the native status unchanged.
     */
    public static int readyScan(String path, HashMap<String, String> intrisic) {
        return native_readyScan(path, intrisic);
    }

    public static int sdkInit(JNIGppDataCallBack jniCallBack) {
        return native_sdkInit(jniCallBack);
    }

    /**
     * Shortest overload: delegates to the eight-argument form with operatorType 0, selfRegister
     * and getColorData true, algType 1, fpLeve -3 and spLeve -2. The same fixed values are written
     * out again in the other short overloads, so changing a default means changing it in each of
     * them to keep them in step.
     */
    public static int initScan(HashMap<String, String> intrisic, JNINotifyUserCallBack jniNotifyUserCallBack) {
        return initScan(intrisic, 0, true, true, 1, -3, -2, jniNotifyUserCallBack);
    }

    /**
     * Uses the same defaults as the shortest overload but takes the caller's operatorType instead
     * of 0, and calls native_initScan directly rather than going through the eight-argument
     * overload.
     */
    public static int initScan(HashMap<String, String> intrisic, int operatorType, JNINotifyUserCallBack jniNotifyUserCallBack) {
        return  native_initScan(intrisic, operatorType, true, true, 1, -3,-2, jniNotifyUserCallBack);
    }

    /**
     * Only getColorData comes from the caller, as hasColor; selfRegister stays true, so turning it
     * off needs the eight-argument overload.
     */
    public static int initScan(HashMap<String, String> intrisic, int operatorType, boolean hasColor, JNINotifyUserCallBack jniNotifyUserCallBack) {
        return  native_initScan(intrisic, operatorType, true, hasColor, 1, -3,-2, jniNotifyUserCallBack);
    }

    /**
     * The Java parameter selfRegister is passed in the native position named startRegister; every
     * other value keeps its order.
     */
    public static int initScan(HashMap<String, String> input, int type, boolean selfRegister, boolean getColorData, int algType, int fpLeve, int spLeve, JNINotifyUserCallBack jniNotifyUserCallBack) {
        return native_initScan(input, type, selfRegister, getColorData, algType, fpLeve, spLeve, jniNotifyUserCallBack);
    }

    /**
     * native_startScan returns an int, but this wrapper and stopScan both return void and drop it.
     */
    public static void startScan() {
        native_startScan();
    }

    public static void stopScan() {
        native_stopScan();
    }

    public static int onDestroy() {
        return native_onDestroy();
    }

    public static int exitScan() {
        return native_exitScan();
    }

    public static int removeCurScannedData() {
        return native_removeCurScannedData();
    }

    public static boolean canUndoScan() {
        return native_canUndoScan();
    }

    public static void undoScan() {
        native_undoScan();
    }

    public static boolean canRedoScan() {
        return native_canRedoScan();
    }

    public static void redoScan() {
        native_redoScan();
    }

    public static int pgrIRFrameComplete(String irFrameInfo) {
        return native_pgrIRFrameComplete(irFrameInfo);
    }

    public static int pgrDestroy() {
        return native_pgrDestroy();
    }

    public static boolean pgrShowMarkers(long index, String module, HashMap<String, String> hashMap, int markerImgType) {
        return native_pgrShowMarkers(index, module, hashMap, markerImgType);
    }

    /**
     * Shows both marker kinds, because includeMarkPoint and includeMarkPlane are both passed as
     * true.
     */
    public static boolean pgrInScanShowMarkers(String module) { return native_pgrInScanShowMarkers(module, true, true);}

    /**
     * Takes boxed Boolean values that are unboxed for the native call, so passing null for either
     * throws NullPointerException before any native code runs.
     */
    public static boolean pgrInScanShowMarkers(String module, Boolean includeMarkPoint, Boolean includeMarkPlane) { return native_pgrInScanShowMarkers(module, includeMarkPoint, includeMarkPlane);}

    public static int setMarkDepthRange(double min, double max) {
        return native_setMarkDepthRange(min, max);
    }

    public static boolean singleShot(int test_int) {
        return native_singleShot(test_int);
    }

    public static boolean setSingleShotScan(boolean isPageScan) {
        return native_setSingleShotScan(isPageScan);
    }

    public static void remove() {
        native_remove();
    }

    public static float getFrameProcessAvgTime() { return native_getFrameProcessAvgTime();}

    public static void setRenderColorScan(boolean isColorScan) { native_setRenderColorScan(isColorScan);}

    public static void setClipPlane(boolean enable) { native_setClipPlane(enable);}

    public static void forceUpdatePointCloud() { native_forceUpdatePointCloud();}

    public static void setCurrentFrameHidden(boolean isHiddenCurrentFrame) { native_setCurrentFrameHidden(isHiddenCurrentFrame);}

    public static void setHome() { native_setHomeScan(); }

    public static int setFDGridInterval (int weight, int height) {return native_setFDGridInterval(weight, height);}

    public static void setScanModelShaderColor(ModelShaderColor modelShaderColor) {
        native_setScanModelShaderColor(modelShaderColor);
    }

    public static void setScanModelShaderMaterial(ModelShaderMaterial modelShaderMaterial) {
        native_setScanModelShaderMaterial(modelShaderMaterial);
    }

    /**
     * The no-argument and one-argument overloads default drawWatermark to true and rotate to 0,
     * and all three end in native_screenCapture.
     */
    public static boolean screenCapture() {
        return screenCapture(true, 0);
    }

    public static boolean screenCapture(boolean drawWatermark) {
        return screenCapture(drawWatermark, 0);
    }

    public static boolean screenCapture(boolean drawWatermark, int rotate) {
        return native_screenCapture(drawWatermark, rotate);
    }

    public static void syncLineScanVolumePreviewToRenderer() {
        native_syncLineScanVolumePreviewToRenderer();
    }

    /**
     * Passes both millimetre values on unchanged. setLineScanPreviewPointPitch takes only the
     * pitch, so the depth bound can be set only through this call.
     */
    public static void initLineScanPreviewAlgorithm(double targetPointPitchMm, double defaultMetricMaxDepthMm) {
        native_initLineScanPreviewAlgorithm(targetPointPitchMm, defaultMetricMaxDepthMm);
    }

    public static void setLineScanPreviewPointPitch(double targetPointPitchMm) {
        native_setLineScanPreviewPointPitch(targetPointPitchMm);
    }

    public static double[] getLineScanPreviewPointPitch() {
        return native_getLineScanPreviewPointPitch();
    }

    /**
     * Declared volatile so that a value set on one thread is seen by readers on another without
     * locking. It starts false, so isScanPageDeviceTemperatureEnabled returns true until a session
     * is marked active.
     */
    private static volatile boolean sGlobalMarkerScanSessionActive = false;

    public static void setGlobalMarkerScanSessionActive(boolean active) {
        sGlobalMarkerScanSessionActive = active;
    }

    /**
     * A pure Java check with no native call: it returns the inverse of the session flag, for
     * example false right after setGlobalMarkerScanSessionActive(true).
     */
    public static boolean isScanPageDeviceTemperatureEnabled() {
        return !sGlobalMarkerScanSessionActive;
    }

    public static int setScanRenderStatus(boolean renderStatus) { return native_setScanRenderStatus(renderStatus);}

    public static int getCurMarkerCount() {return native_getCurMarkerCount();}

    public static int getCompleteMarkerCount() {return native_getCompleteMarkerCount();}

    public static int setDistanceZmax(int distanceZmax) { return native_setDistanceZmax(distanceZmax);};

    public static boolean hasScanManage() {return native_hasScanManage();}

    public static int exportFusedLandmarksMkf(String operatorId) {
        return native_exportFusedLandmarksMkf(operatorId);
    }

    /**
     * The native declarations are public, so callers can bypass the wrappers and the defaults they
     * apply. Each signature has to match a function the loaded library exports or registers;
     * otherwise the first call throws UnsatisfiedLinkError.
     */
    public static native boolean native_screenCapture(boolean drawWatermark, int rotate);
    //receive camera data
    public static native int native_receiveData(DataStream irFrameData, DataStream colorSensorData);
    //Ready for scan
    public static native int native_readyScan(String calibStoragePath, HashMap<String, String> intrisic);
    //Initialize scan data
    public static native int native_sdkInit(JNIGppDataCallBack jniGppDataCallBack);
    //Initialize data before scanning
    public static native int native_initScan(HashMap<String, String> intrisic, int operatorType, boolean startRegister, boolean getColorData, int algType, int fpLeve, int spLeve, JNINotifyUserCallBack jniNotifyUserCallBack);
    //Begin to scan
    public static native int native_startScan();
    //Stop scanning
    public static native int native_stopScan();
    //exit scan
    public static native int native_exitScan();
    //Delete current scan data
    public static native int native_removeCurScannedData();
    //Check whether to cancel scanning
    public static native boolean native_canUndoScan();
    //cancel scanning
    public static native void native_undoScan();
    //Check re-scanning
    public static native boolean native_canRedoScan();
    //re-scanning
    public static native void native_redoScan();
    //Complete a frame of IR
    public static native int native_pgrIRFrameComplete(String fileName);
    //grab markers
    public static native boolean native_pgrShowMarkers(long timestamp, String irCameraImgName, HashMap<String, String> rigidTransCoeffs, int markerImgType);
    public static native boolean native_pgrInScanShowMarkers(String irCameraImgName, boolean includeMarkPoint, boolean includeMarkPlane);
    public static native int native_pgrInScanPointShow(boolean status);
    //Clear markers
    public static native int native_pgrDestroy();
    //destroy scan data
    public static native int native_onDestroy();
    //Single frame scanning
    public static native boolean native_singleShot(int timeout);
    //set to single frame scan
    public static native boolean native_setSingleShotScan(boolean isPageScan);
    //destroy scan manage
    public static native void native_remove();
    //Set marker depth range
    public static native int native_setMarkDepthRange(double min, double max);

    public static native float native_getFrameProcessAvgTime();

    public static native void native_setRenderColorScan(boolean isColorScan);

    public static native void native_setClipPlane(boolean enable);

    public static native void native_setCurrentFrameHidden(boolean isHiddenCurrentFrame);

    public static native void native_setHomeScan();

    public static native int native_setFDGridInterval(int weight, int height);

    public static native void native_setScanModelShaderColor(ModelShaderColor modelShaderColor);

    public static native void native_setScanModelShaderMaterial(ModelShaderMaterial modelShaderMaterial);

    public static native void native_forceUpdatePointCloud();

    public static native void native_syncLineScanVolumePreviewToRenderer();

    /**
     * Initializes the line-scan live preview algorithm.
     *
     * @param targetPointPitchMm the target point pitch in millimeters
     * @param defaultMetricMaxDepthMm the metric upper depth bound in millimeters
     */
    public static native void native_initLineScanPreviewAlgorithm(double targetPointPitchMm, double defaultMetricMaxDepthMm);

    public static native void native_setLineScanPreviewPointPitch(double targetPointPitchMm);

    /**
     * Returns the point pitch values used by the line-scan preview.
     */
    public static native double[] native_getLineScanPreviewPointPitch();

    public static native int native_setScanRenderStatus(boolean renderStatus);
    //Get the current marker count
    public static native int native_getCurMarkerCount();
    //Get the number of completed markers
    public static native int native_getCompleteMarkerCount();

    public static native int native_setDistanceZmax(int distanceZmax);
    //Get if exist scanningmanager
    public static native boolean native_hasScanManage();
    //export global markers
    public static native int native_exportFusedLandmarksMkf(String operatorId);

    /**
     * Handed to native code through each initScan overload; each call delivers one NotifyUser
     * value.
     */
    public interface JNINotifyUserCallBack {
        void onNotifyUserCallBack(NotifyUser notifyUser);// scanning message
    }

    /**
     * Handed to native code through sdkInit. Every value arrives as a separate argument of one
     * method, so adding or reordering a parameter changes its JNI signature, and native code
     * looking the method up by signature must change with it.
     */
    public interface JNIGppDataCallBack {
        void onRenderGppData(RenderStatus renderStatus, long frameCount, long colorFrameCount, long usefulFrames, ScanRegErrorCode errorCode, MatOb matOb, int RNum, long verticeNum, long flagsTimestamp, int toteTextureMapNum, int curTextureMapNum, float percent, int registMethod);
    }
}
