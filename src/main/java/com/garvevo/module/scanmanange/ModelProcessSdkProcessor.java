/*
 * Exposes a native scanning library to Java as static calls: loading the class loads the library,
 * each native_ method binds to one library function, and each public method forwards its arguments
 * to one of them. The shorter overloads of fuse, mesh and modelScreenCapture fill in defaults
 * before forwarding. No Java state is kept, so anything the calls share, such as whatever the
 * argument-free getters report, can only be held by the library. Callers pass callback objects in
 * through modelLoadInit and modelClipChooseCallback, and get results back unchanged as ints,
 * booleans, doubles or enum values.
 */
package com.garvevo.module.scanmanange;

import android.util.Log;

import java.util.HashMap;

public class ModelProcessSdkProcessor {
    /**
     * Public names for the codes -100 and -101. Every int result below is returned exactly as the
     * library produced it, so comparing results with these is up to callers.
     */
    public static final int RET_POST_PROCESS_MEMORY_ABORT = -100;
    public static final int RET_POST_PROCESS_USER_CANCEL = -101;
    static {
        System.loadLibrary("scanManageSdk");
    }


    /**
     * Each native_ method is bound to the library by its class path, name and parameter types.
     * Renaming, moving or re-typing one breaks that link, which shows up as UnsatisfiedLinkError
     * on its first call.
     */
    public native static void native_changeModelProcessStep(ScanStep scanStep);

    public native static int native_pgrDestroy();

    public static void changeModelProcessStep(ScanStep scanStep) {
        native_changeModelProcessStep(scanStep);
    }

    public static int pgrDestroy() {
        return native_pgrDestroy();
    }

    public native static int native_pgrGetShowFrameMarkersCount();

    public static int pgrGetShowFrameMarkersCount() {
        return native_pgrGetShowFrameMarkersCount();
    }

    /**
     * The HashMap reaches native code as a plain Java object, so the library reads its entries
     * through JNI calls. Nothing on the Java side checks the folder path, the map or showIndex.
     */
    public native static boolean native_pgrShowMarkers(String saveFolderPath, HashMap<String, String> pgrParams, int showIndex);

    public static boolean pgrShowMarkers(String saveFolderPath, HashMap<String, String> pgrParams, int showIndex) {
        return native_pgrShowMarkers(saveFolderPath, pgrParams, showIndex);
    }

    /**
     * Takes only the voxel size, fuse type and floor flag. The fuseRadius and threshold that
     * native_fuse accepts are not passed to the estimate.
     */
    public native static float native_estimateFuseTime(double newVoxelSize, FuseType mFuseType, boolean closeFloor);

    public native static float native_estimateMeshTime(float meshLevel, int pointsNum);
    public native static float native_estimateTextureTime(int frames);
    public native static int native_exportModelByFormat(String fileName,
                                                        String exportFormat);
    public native static int native_fuse(double newVoxelSize, FuseType mFuseType, int fuseRadius, boolean closeFloor, float smoothThreshold);
    public native static double native_getMeshTriangleEdgeLength(double mScanRange);
    public native static int native_getMeshTriangleCount();
    public native static double native_getMeshingLevel();
    public native static int native_getMeshVertexCount();
    public native static double native_getRecommendedMeshQuality();
    public native static int native_getPointCloudPointNum();
    public native static int native_getModelProcessProgress();
    public native static double native_getRecommendedPointPitch();
    public native static boolean native_loadModelProcess(String profilePath, HashMap<String,String> params);
    public native static int native_loadPlyModel(String pathName, HashMap<String, String> pointSettings);
    /**
     * Overloaded by the six-argument native_mesh below. JNI tells the two apart by their full
     * argument signatures, so each overload needs its own matching function in the library.
     */
    public native static int native_mesh(double newLevel, boolean isFullColor, double simplifyRate);
    public native static BoxSize native_getBoxSize();
    public native static void native_requestCancelFusePostProcess();
    public native static int native_setThreadAbort();
    public native static void native_setHomeModel();
    public native static void native_setModelProcessType(ModelDataType modelDataType);
    public native static double native_getPointCloudDensity();
    public native static void native_setRecommendPitchSystemAvailableBytes(long availableBytes);
    public native static void native_resetModelProcessProgress();
    public native static int native_texture();
    public native static boolean native_modelScreenCapture(boolean isWhiteBk,int imgSize);
    public native static boolean native_modelScreenCaptureWithPath(boolean isWhiteBk,String path,int imgSize);
    public native static int native_profileSLAM();
    public native static int native_mesh(double newLevel, boolean isFullColor, double simplifyRate, int smooth, int surfaceSimpl, int fillHoles);
    public native static void native_modelClipStart(SelectMethod square);
    public native static void native_modelClipEnd();
    public native static int native_modelClipApply();
    public native static void native_modelClipCancel();
    public native static int native_modelClipUndo();
    public native static int native_modelClipRedo();
    public native static int native_modelClipSave();
    public native static void native_modelClipRevertSelect();
    public native static boolean native_modelClipCanUndo();
    public native static boolean native_modelClipCanRedo();
    public native static void native_modelClipStartRotation();
    public native static void native_modelClipEndRotation();
    public native static void native_setModelShaderColor(ModelShaderColor shaderColor);
    public native static ModelShaderColor native_getModelShaderColor();
    public native static void native_setRenderColor(boolean renderColor);
    public native static int native_modelLoadInit(JNINotifyUserCallBack jniNotifyUserCallBack);
    public native static void native_modelLoadDestroy();
    public native static ModelShaderMaterial native_getModelShaderMaterial();
    public native static void native_setModelShaderMaterial(ModelShaderMaterial shaderMaterial);
    public native static int native_modelClipChooseCallBack(JNIModelClipChooseCallBack jniModelClipChooseCallBack);
    public native static int native_meshApplySimplify(float percent);
    public native static int native_meshApplySmooth(double smoothSpeed, int smooth);
    public native static int native_meshDetectIsolated(float nearRange);
    public native static void native_meshCancleIsolated();
    public native static int native_meshApplyIsolated();
    public native static double native_meshQualityForHQGridEdgeLengthAlignedWithPC(double gridEdgeLength);
    public native static int native_pointCloudApplyOverlap();
    public native static int native_pointCloudDetectOverlap(float distanceThreshold);
    public native static void native_pointCloudCancleOverlap();
    public native static int native_pointCloudDetectIsolated(float radius, int k, int leastKNeighbors);
    public native static void native_pointCloudCancleIsolated();
    public native static int native_pointCloudApplyIsolated();
    public native static int native_pointCloudSimplify(float simplifyDistanceThreshold);
    public native static int native_pointCloudSmooth(int smoothRadius, int smoothK);
    public static ModelShaderColor getCurrentModelShaderColor(){
        return native_getModelShaderColor();
    }
    public static ModelShaderMaterial getCurrentModelShaderMaterial(){
        return native_getModelShaderMaterial();
    }

    public static double getPointCloudDensity() {
        return native_getPointCloudDensity();
    }

    public static float getEstimateMeshTime(float meshLevel, int pointsNum) {
        return native_estimateMeshTime(meshLevel,  pointsNum);
    }

    public static float getEstimateTextureTime(int frames) {
        return native_estimateTextureTime(frames);
    }

    /**
     * availableBytes is a long, so byte counts above 2 GiB pass through without overflow.
     */
    public static void setRecommendPitchSystemAvailableBytes(long availableBytes) {
        native_setRecommendPitchSystemAvailableBytes(availableBytes);
    }

    /**
     * The map, named scanStepPointsPath here, is forwarded as native_loadModelProcess's params
     * argument, and the boolean result comes straight from the library.
     */
    public static boolean loadModelProcess(String profilePath, HashMap<String, String> scanStepPointsPath) {
        return  native_loadModelProcess(profilePath, scanStepPointsPath);
    }

    public static  void  resetModelProcessProgress(){
        native_resetModelProcessProgress();
    }

    public static int loadPlyModel(String pathName, HashMap<String, String> pointSettings){
        return native_loadPlyModel(pathName,pointSettings);
    }

    public static int exportModelByFormat(String fileName,
                                          String exportFormat){
        return native_exportModelByFormat(fileName,exportFormat);
    }

    /**
     * Fills fuseRadius with 0, and through the next overload fills the threshold with 0.0f. For
     * example, fuse(0.05, type, true) reaches native_fuse(0.05, type, 0, true, 0.0f).
     */
    public static int fuse(double newVoxelSize, FuseType mFuseType, boolean closeFloor){
        return fuse( newVoxelSize,mFuseType,0,closeFloor);
    }

    public static int fuse(double newVoxelSize, FuseType mFuseType, int fuseRadius, boolean closeFloor){
        return fuse(newVoxelSize,  mFuseType,  fuseRadius,closeFloor,0.0f);
    }

    /**
     * This is the only fuse overload that calls the library. The value named weightThreshold here
     * is passed in native_fuse's smoothThreshold position.
     */
    public static int fuse(double newVoxelSize, FuseType mFuseType, int fuseRadius, boolean closeFloor, float weightThreshold){
        return native_fuse(newVoxelSize,  mFuseType,  fuseRadius,closeFloor,weightThreshold);
    }

    public static BoxSize getBoxSize(){
        return native_getBoxSize();
    }

    public static float getEstimateFuseTime(double newVoxelSize, FuseType mFuseType, boolean closeFloor){
        return native_estimateFuseTime(newVoxelSize,  mFuseType,  closeFloor);
    }

    public static double getMeshTriangleEdgeLength(double scanRange){
        return native_getMeshTriangleEdgeLength(scanRange);
    }

    public static int getMeshTriangleCount(){
        return native_getMeshTriangleCount();
    }
    public static double getMeshingLevel(){
        return native_getMeshingLevel();
    }
    public static  int    getMeshVertexCount(){
        return native_getMeshVertexCount();
    }

    /**
     * Fills simplifyRate with 0.0, so mesh(level, true) becomes native_mesh(level, true, 0.0).
     * Neither this form nor the three-argument form reaches the six-argument native overload.
     */
    public static int mesh(double newLevel, boolean isFullColor){
        return mesh(newLevel,isFullColor,0.0);
    }

    public static int mesh(double newLevel, boolean isFullColor, double simplifyRate){
        return native_mesh(newLevel,isFullColor, simplifyRate);
    }

    /**
     * This is the only route to the six-argument native_mesh. smooth, surfaceSimpl and fillHoles
     * are forwarded as given, with no range check here.
     */
    public static int mesh(double newLevel, boolean isFullColor, double simplifyRate,int smooth,int surfaceSimpl, int fillHoles){
        return native_mesh(newLevel,isFullColor, simplifyRate,smooth,surfaceSimpl,fillHoles);
    }

    public static double getRecommendedMeshQuality(){
        return native_getRecommendedMeshQuality();
    }

    public static int getPointCloudPointNum(){
        return native_getPointCloudPointNum();
    }

    public static int getModelProcessProgress(){
        return native_getModelProcessProgress();
    }

    public static double getRecommendedPointPitch(){
        return native_getRecommendedPointPitch();
    }

    public static int setThreadAbort(){
        return native_setThreadAbort();
    }

    /**
     * The enter and exit lines bracket the native call under one log tag, so logcat shows whether
     * it returned. An enter line with no matching exit line means the native call has not
     * returned.
     */
    public static void requestCancelFusePostProcess() {
        Log.i("FuseCancelVerify", "[Java] requestCancelFusePostProcess enter");

        native_requestCancelFusePostProcess();
        Log.i("FuseCancelVerify", "[Java] requestCancelFusePostProcess exit");
    }

    public static void setHome(){
        native_setHomeModel();
    }

    public static void setModelProcessType(ModelDataType modelDataType){
        native_setModelProcessType(modelDataType);
    }

    public static int texture(){
        return native_texture();
    }

    /**
     * Overloads without a path go to native_modelScreenCapture, and those with one go to
     * native_modelScreenCaptureWithPath. This form passes true for the background flag, and every
     * form without imgSize passes 0.
     */
    public static boolean modelScreenCapture(){
        return native_modelScreenCapture(true,0);
    }

    public static boolean modelScreenCapture(boolean isBackgroundWhite){
        return native_modelScreenCapture(isBackgroundWhite,0);
    }

    public static boolean modelScreenCapture(boolean isBackgroundWhite,int imgSize){
        return native_modelScreenCapture(isBackgroundWhite,imgSize);
    }

    public static boolean modelScreenCapture(boolean isBackgroundWhite, String path){
        return modelScreenCapture(isBackgroundWhite, path,0);
    }

    public static boolean modelScreenCapture(boolean isBackgroundWhite, String path, int imgSize){
        return native_modelScreenCaptureWithPath(isBackgroundWhite, path,imgSize);
    }

    /**
     * Each clip method is one native call with no Java-side session record. Any order that the
     * start, apply, cancel, undo, redo, save and end calls need is kept, if at all, by the
     * library.
     */
    public static void modelClipStart(SelectMethod selectMethod){
        native_modelClipStart(selectMethod);
    }

    public static void modelClipEnd(){
        native_modelClipEnd();
    }

    public static int modelClipApply(){
        return native_modelClipApply();
    }

    public static void modelClipCancel(){
        native_modelClipCancel();
    }

    public static int modelClipUndo(){
       return native_modelClipUndo();
    }

    public static int modelClipRedo(){
        return native_modelClipRedo();
    }

    public static int modelClipSave(){
        return native_modelClipSave();
    }

    public static void modelClipRevertSelect(){
        native_modelClipRevertSelect();
    }

    /**
     * Asked of the library on every call with nothing cached in Java, so the answer is current as
     * of this call.
     */
    public static boolean modelClipCanUndo(){
        return native_modelClipCanUndo();
    }

    public static boolean modelClipCanRedo(){
        return native_modelClipCanRedo();
    }

    public static void modelClipStartRotation(){
        native_modelClipStartRotation();
    }

    public static void modelClipEndRotation(){
        native_modelClipEndRotation();
    }

    public static void setModelShaderColor(ModelShaderColor shaderColor){
        native_setModelShaderColor(shaderColor);
    }

    public static void setRenderColor(boolean isRender){
        native_setRenderColor(isRender);
    }

    /**
     * The callback object is handed to native code, which can only invoke its methods through JNI.
     * The int result is returned unchecked.
     */
    public static int modelLoadInit( JNINotifyUserCallBack jniNotifyUserCallBack){
        return native_modelLoadInit(jniNotifyUserCallBack);
    }

    public static void modelLoadDestroy(){
         native_modelLoadDestroy();
    }

    public static void setModelShaderMaterial(ModelShaderMaterial shaderMaterial){
        native_setModelShaderMaterial(shaderMaterial);
    }

    public static int modelClipChooseCallback( JNIModelClipChooseCallBack jniModelClipChooseCallBack){
        return native_modelClipChooseCallBack(jniModelClipChooseCallBack);
    }

    /**
     * Native code reaches these interface methods by a JNI lookup of name and signature, so
     * renaming a method or changing a parameter type must be matched in the library.
     */
    public interface JNIModelClipChooseCallBack{
        void onModelClipChooseCallBack(int failNum);
    }

    public interface JNINotifyUserCallBack{
        void onNotifyUserCallBack( NotifyUser notifyUser);
        void onDrawFinishCallback();
    }

    /**
     * 模型精细化- 简化
     */
    public static int meshApplySimplify(float percent){
        // percent is forwarded unchanged, with no scaling or range check on the Java side.
        return native_meshApplySimplify(percent);
    }

    /**
     * 模型精细化 - 光顺
     */
    public static int meshApplySmooth(double smoothSpeed, int smooth){
        return native_meshApplySmooth(smoothSpeed,smooth);
    }

    /**
     * 模型精细化 - 孤岛检测
     */
    public static int meshDetectIsolated(float nearRange){
        // Detect, cancel and apply are separate native calls, and this class records none of them.
        // Whether a detection is pending before meshApplyIsolated or meshCancleIsolated is known
        // only to the library.
        return native_meshDetectIsolated(nearRange);
    }

    /**
     * 模型精细化 - 取消孤岛
     */
    public static void meshCancleIsolated(){
        native_meshCancleIsolated();
    }

    /**
     * 模型精细化 - 应用孤岛
     */
    public static int meshApplyIsolated(){
        return native_meshApplyIsolated();
    }

    /**
     * Pure pass-through: the edge length goes in and the library's double comes back with no
     * conversion.
     */
    public static double meshQualityForHQGridEdgeLengthAlignedWithPC(double gridEdgeLength){
        return native_meshQualityForHQGridEdgeLengthAlignedWithPC(gridEdgeLength);
    }

    /**
     * 点云精细化 - 重影
     */
    public static int pointCloudApplyOverlap(){
        return native_pointCloudApplyOverlap();
    }

    /**
     * 点云精细化 - 重影
     */
    public static int pointCloudDetectOverlap(float distanceThreshold){
        // distanceThreshold goes to the library unchanged. pointCloudApplyOverlap and
        // pointCloudCancleOverlap take no arguments, so they act only on state the library holds.
        return native_pointCloudDetectOverlap(distanceThreshold);
    }

    /**
     * 点云精细化 - 取消重影
     */
    public static void pointCloudCancleOverlap(){
        native_pointCloudCancleOverlap();
    }

    /**
     * 点云精细化 - 孤岛检测
     */
    public static int pointCloudDetectIsolated(float radius, int k, int leastKNeighbors){
        // radius, k and leastKNeighbors are forwarded as given. Nothing here checks that they are
        // positive or that leastKNeighbors fits within k.
        return native_pointCloudDetectIsolated(radius,k,leastKNeighbors);
    }

    /**
     * 点云精细化 - 取消孤岛
     */
    public static void pointCloudCancleIsolated(){
        native_pointCloudCancleIsolated();
    }

    /**
     * 点云精细化 - 应用孤岛
     */
    public static int pointCloudApplyIsolated(){
        return native_pointCloudApplyIsolated();
    }

    /**
     * 点云精细化 - 简化
     */
    public static int pointCloudSimplify(float simplifyDistanceThreshold){
        // Returns the library's int result unchanged; whether it is a count or a status code is
        // set by the library.
        return native_pointCloudSimplify(simplifyDistanceThreshold);
    }

    /**
     * 点云精细化 - 光顺
     */
    public static int pointCloudSmooth(int smoothRadius, int smoothK){
        // Both smoothing parameters are ints here, unlike the float radius of
        // pointCloudDetectIsolated, and they are forwarded without conversion.
        return native_pointCloudSmooth(smoothRadius,smoothK);
    }

}
