/*
 * Exposes a 3D model viewer and editor implemented in the native library 3dRenderSdk to Java
 * through static methods. The library is loaded once when the class initializes. Each public
 * wrapper then calls one matching native method and passes its argument, if any, unchanged;
 * setMoveState is the exception and passes a fixed true. The Java class holds no fields, so every
 * setting lives on the native side. The native methods are public too, so callers can reach them
 * directly and bypass the wrappers.
 */
package com.garvevo.module.render;

/**
 * 模型渲染Sdk
 */
public class Rv3dRenderSdk {
    static {
        // Runs once at class initialization, before any wrapper or native method can run. If the
        // library cannot be found or linked, System.loadLibrary throws UnsatisfiedLinkError, the
        // class fails to initialize, and every later use of the class fails as well.
        System.loadLibrary("3dRenderSdk");
    }

    public static void setHome() {
        native_setHome();
    }

    /**
     * The int goes to native code without any range check here, so which values are accepted is
     * decided entirely on the native side.
     */
    public static void setSeeRotation(int see) {
        native_setSeeRotation(see);
    }

    /**
     * Like setSeeRotation, passes its int straight through unchecked; the parameter is named see
     * here as well.
     */
    public static void setAixsPos(int see) {
        native_setAixsPos(see);
    }

    /**
     * Returns the native loader's boolean as is. The path string is passed unchanged, with no
     * existence or format check in Java.
     */
    public static boolean loadModelFile(String filePath) {
        return native_loadModelFile(filePath);
    }

    /**
     * Discards the int that native_destroy returns, so callers of this wrapper cannot see the
     * teardown result; call native_destroy directly to read it.
     */
    public static void destroy() {
        native_destroy();
    }

    /**
     * Calls native_render_sdk_init and drops its int result, the same way destroy drops the result
     * of native_destroy.
     */
    public static void initRoot() {
        native_render_sdk_init();
    }

    public static void setTrackBallStatus(boolean status) {
        native_setTrackBallStatus(status);
    }

    /**
     * This method and showMeshModelBgColor differ only in which native method they reach. The same
     * pairing holds for point show, point colour, RGB colour, point light, depth, light position
     * and point material.
     */
    public static void showModelBgColor(boolean show) {
        native_showModelBgColor(show);
    }

    public static void showMeshModelBgColor(boolean show) {
        native_showMeshModelBgColor(show);
    }

    public static void setModelPointShow(boolean show) {
        native_setModelPointShow(show);
    }

    public static void setMeshModelPointShow(boolean show) {
        native_setMeshModelPointShow(show);
    }

    /**
     * The ModelPointColor reference is handed to native code as is, with no null check in Java;
     * what a null does is up to the native side.
     */
    public static void setModelPointColor(ModelPointColor pointColor) {
        native_setModelPointColor(pointColor);
    }

    public static void setMeshModelPointColor(ModelPointColor pointColor) {
        native_setMeshModelPointColor(pointColor);
    }

    public static void setModelPointLight(boolean light) {
        native_setModelPointLight(light);
    }

    /**
     * Only a boolean reaches native code here; no colour values are passed.
     */
    public static void setModelRGBColor(boolean red) {
        native_setModelRGBColor(red);
    }

    public static void setMeshModelRGBColor(boolean red) {
        native_setMeshModelRGBColor(red);
    }

    public static void setLightDirection(boolean direction) {
        native_setLightDirection(direction);
    }

    public static void setMeshModelPointLight(boolean light) {
        native_setMeshModelPointLight(light);
    }

    public static void setMeshPlane(boolean plane) {
        native_setMeshPlane(plane);
    }

    public static void setModeIsDepthOn(boolean on) {
        native_setModeIsDepthOn(on);
    }

    public static void setMeshModeIsDepthOn(boolean on) {
        native_setMeshModeIsDepthOn(on);
    }

    public static void setModelLightPos(ModelLightPos modelLightPos) {
        native_setModelLightPos(modelLightPos);
    }

    public static void setMeshModelLightPos(ModelLightPos modelLightPos) {
        native_setMeshModelLightPos(modelLightPos);
    }

    public static void setModelPointMaterial(ModelPointMaterial pointMaterial) {
        native_setModelPointMaterial(pointMaterial);
    }

    public static void setMeshModelPointMaterial(ModelPointMaterial pointMaterial) {
        native_setMeshModelPointMaterial(pointMaterial);
    }

    /**
     * The float size is forwarded unchecked, so zero or negative sizes are not rejected in Java.
     */
    public static void setModePointSize(float pointSize) {
        native_setModePointSize(pointSize);
    }

    /**
     * The MeshRenderMode object itself is passed to native code, which reads the enum value from
     * it.
     */
    public static void setMeshRenderMode(MeshRenderMode meshRenderMode) {
        native_setMeshRenderMode(meshRenderMode);
    }

    public static void setBoundingBox(boolean boundingBox) {
        native_setBoundingBox(boundingBox);
    }

    public static void orthViewShow(boolean view) {
        native_orthViewShow(view);
    }

    /**
     * Takes no argument; each call triggers one native_cameraPos invocation.
     */
    public static void cameraPos() {
        native_cameraPos();
    }

    public static void cancelSelect() {
        native_cancelSelect();
    }

    public static void deleteSelect() {
        native_deleteSelect();
    }

    public static void cameraPosSelect(boolean posSelect) {
        native_cameraPosSelect(posSelect);
    }

    public static void checkHoles(boolean check) {
        native_checkHoles(check);
    }

    public static void isolateCheck() {
        native_isolateCheck();
    }

    /**
     * 设置移动状态
     */
    public static void setMoveState() {
        // Always passes true. No wrapper passes false, so clearing the move state requires calling
        // native_setMoveState directly.
        native_setMoveState(true);
    }

    public static  void frameFresh(){
        native_FrameFresh();
    }
    /**
     * 设置平面选择框选模式
     * @param select 是否平面选择模型点
     */
    public static void setFrameSelect(boolean select) {
        native_setFrameSelect(select);
    }

    /**
     * 设置套索选择框选模式
     * @param select 是否套索选择模型点
     */
    public static void setLassoSelect(boolean select) {
        native_setLassoSelect(select);
    }

    /**
     * 设置多边形选择框选模式
     * @param select 是否多边形选择模型点
     */
    public static void setPolygonSelect(boolean select) {
        native_setPolygonSelect(select);
    }

    /**
     * 设置针对相连区域模型点选择
     * @param select 是否针对相连区域模型点选择
     */
    public static void setLinkAreaSelect(boolean select) {
        native_setLinkAreaSelect(select);
    }


    /**
     * 设置只选模型点
     * @param select 是否只选模型点
     */
    public static void setPointOnlySelect(boolean select) {
        native_setPointOnlySelect(select);
    }
    /**
     * 设置当前状态为全选
     */
    public static void setAllSelect() {
        // Takes no flag, unlike the boolean selection setters, so each call is a single native
        // invocation with nothing to switch back.
        native_setAllSelect();
    }

    /**
     * 设置当前状态为反选
     */
    public static void setReverseSelect() {
        native_setReverseSelect();
    }

    /**
     * 设置当前状态为标记
     */
    public static void setMarkPoint(boolean hole) {
        // The hole flag is forwarded unchanged to native_setMarkPoint.
        native_setMarkPoint(hole);
    }

    /**
     * 设置当前状态为平面模式
     * @param plane 是否针对平面点选择模型点
     */
    public static void setPlaneSelect(boolean plane) {
        native_setPlaneSelect(plane);
    }

    /**
     * Returns an int that the initRoot wrapper ignores; call this directly when the result is
     * needed. At first call, the JVM binds each native method to a library symbol derived from its
     * package, class and method name, so renaming a method or moving the class breaks the link
     * with UnsatisfiedLinkError.
     */
    public static native int native_render_sdk_init();

    /**
     * 设置视角视图的方位
     */
    public native static void native_setSeeRotation(int see);

    /**
     * 设置轴对齐方向
     */
    public native static void native_setAixsPos(int see);

    /**
     * 返回初始位置
     */
    public native static void native_setHome();

    /**
     * 设置当前状态为全选
     */
    public native static void native_setAllSelect();

    /**
     * 设置当前状态为反选
     */
    public native static void native_setReverseSelect();

    /**
     * 设置当前状态为标记
     */
    public native static void native_setMarkPoint(boolean hole);

    /**
     * 设置平面选择框选模式
     * @param select 是否平面选择模型点
     */
    public native static void native_setFrameSelect(boolean select);

    /**
     * 设置套索选择框选模式
     * @param select 是否套索选择模型点
     */
    public native static void native_setLassoSelect(boolean select);

    /**
     * 设置多边形选择框选模式
     * @param select 是否多边形选择模型点
     */
    public native static void native_setPolygonSelect(boolean select);

    /**
     * 设置针对平面模型点选择
     * @param plane 是否针对平面模型点选择
     */
    public native static void native_setPlaneSelect(boolean plane);

    /**
     * 设置针对相连区域模型点选择
     * @param select 是否针对相连区域模型点选择
     */
    public native static void native_setLinkAreaSelect(boolean select);

    /**
     * 设置只选模型点
     * @param select 是否只选模型点
     */
    public native static void native_setPointOnlySelect(boolean select);

    /**
     * 设置轨迹球状态是否使能
     * @param state 是否使能
     */
    public native static void native_setTrackBallStatus(boolean state);

    /**
     * 设置是否打开模型点云背景颜色
     * @param state 是否使能
     */
    public native static void native_showModelBgColor(boolean state);

    /**
     * 设置是否打开网格模型点云背景颜色
     * @param state 是否使能
     */
    public native static void native_showMeshModelBgColor(boolean state);
    /**
     * 设置是否打开模型点云显示
     * @param show 是否打开点云模型显示
     */
    public native static void native_setModelPointShow(boolean show);

    /**
     * 设置是否打开网格模型点云显示
     * @param show 是否打开网格点云模型显示
     */
    public native static void native_setMeshModelPointShow(boolean show);

    /**
     * 设置模型点云颜色
     * @param pointColor 模型点云颜色
     */
    public native static void native_setModelPointColor(ModelPointColor pointColor);

    /**
     * 设置网格模型点云颜色
     * @param pointColor 模型点云颜色
     */
    public native static void native_setMeshModelPointColor(ModelPointColor pointColor);

    /**
     * 设置模型点云是否支持光照
     * @param light 模型点云是否支持光照
     */
    public native static void native_setModelPointLight(boolean light);

    /**
     * 设置模型点云是否支持光照RGB
     * @param red 模型点云是否RGB
     */
    public native static void native_setModelRGBColor(boolean red);

    /**
     * Mesh counterpart of native_setModelRGBColor, reached through setMeshModelRGBColor.
     */
    public native static void native_setMeshModelRGBColor(boolean red);

    /**
     * 设置模型点云是否跟随视角旋转光照
     * @param direction 模型点云是否跟随视角旋转光照
     */
    public native static void native_setLightDirection(boolean direction);

    /**
     * 设置网格模型点云是否支持光照
     * @param light 网格模型点云是否支持光照
     */
    public native static void native_setMeshModelPointLight(boolean light);

    /**
     * 设置网格模型是否赋值纹理
     * @param meshPlane 网格模型是否赋值纹理
     */
    public native static void native_setMeshPlane(boolean meshPlane);

    /**
     * 设置是否打开点云深度显示
     * @param on 是否打开深度显示
     */
    public native static void native_setModeIsDepthOn(boolean on);


    /**
     * 设置是否打开网格点云深度显示
     * @param on 是否打开深度显示
     */
    public native static void native_setMeshModeIsDepthOn(boolean on);

    /**
     * 设置模型点云光源位置
     * @param modelLightPos 模型点云光源位置
     */
    public native static void native_setModelLightPos(ModelLightPos modelLightPos);

    /**
     * 设置网格模型点云光源位置
     * @param modelLightPos 模型点云光源位置
     */
    public native static void native_setMeshModelLightPos(ModelLightPos modelLightPos);

    /**
     * 设置模型点云材料
     * @param pointMaterial 模型点云材料
     */
    public native static void native_setModelPointMaterial(ModelPointMaterial pointMaterial);

    /**
     * 设置网格模型点云材料
     * @param pointMaterial 模型点云材料
     */
    public native static void native_setMeshModelPointMaterial(ModelPointMaterial pointMaterial);

    /**
     * 设置模型点云大小
     * @param pointSize 模型点云大小
     */
    public native static void native_setModePointSize(float pointSize);

    /**
     * 设置网格模型渲染模式
     * @param meshRenderMode 网格模型渲染模式
     */
    public native static void native_setMeshRenderMode(MeshRenderMode meshRenderMode);

    /**
     * 设置是否打开包围盒显示
     * @param boundingBox 是否打开包围盒显示
     */
    public native static void native_setBoundingBox(boolean boundingBox);

    /**
     * 正视图切换
     */
    public native static void native_orthViewShow(boolean orth);

    /**
     * 打开第一视角
     */
    public native static void native_cameraPos();

    /**
     * 取消所有选择
     */
    public native static void native_cancelSelect();

    /**
     * 删除所选点云
     */
    public native static void native_deleteSelect();

    /**
     * 第一视角旋转
     */
    public native static void native_cameraPosSelect(boolean posSelect);

    /**
     * Reached through checkHoles, which passes its flag unchanged.
     */
    public native static void native_checkHoles(boolean check);

    /**
     * Reached through isolateCheck and takes no argument.
     */
    public native static void native_isolateCheck();

    /**
     * Its only Java caller, setMoveState, always passes true.
     */
    public native static void native_setMoveState(boolean status);
    public native static void native_FrameFresh();
    /**
     * 注销渲染、回收Gl资源
     */
    public native static int native_destroy();

    /**
     * 加载模型文件
     */
    public native static boolean native_loadModelFile(String modelPath);
}
