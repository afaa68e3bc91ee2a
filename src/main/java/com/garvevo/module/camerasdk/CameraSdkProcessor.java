/*
 * Static Java front for the native cameraSdk library. Each public wrapper forwards its arguments
 * to a native method and returns that result unchanged, except setNetProbeCtrl, which drops it,
 * and a few overloads that fill in defaults. No Java-side state is kept, so SDK state and any
 * required call order live in the native library. The callback interfaces declared here are handed
 * to native setters.
 */
package com.garvevo.module.camerasdk;

import com.garvevo.module.commonlib.DataStream;

import java.util.List;

public class CameraSdkProcessor {
    static {
        // Runs once when the class is initialized, so the library is loaded before any native
        // method can be called; if it cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("cameraSdk");
    }

    /**
     * 数据流回调
     */
    public interface CameraDataStreamCallback {
        /**
         * Frame receiver passed to getDataStream; each call carries an RGB stream, a depth stream,
         * an fps value, a frame id and extra data typed KeyType.
         */
        void onFrame(DataStream rgb, DataStream depth, int fps, int frameId, KeyType extData);
    }

    /**
     * Native entry points are public, so callers may reach them directly and bypass the wrappers,
     * which add nothing else.
     */
    public static native int native_sdkInit();

    /**
     * sdk 初始化
     */
    public static int sdkInit() {
        return native_sdkInit();
    }

    /**
     * sdk 共享对象销毁。
     */
    public static native void native_onDestroy();

    public static void onDestroy() {
        // Forwards to native teardown; the Java side holds nothing to release.
        native_onDestroy();
    }

    /**
     * 查找连接到的扫描仪。
     *
     * @return ScannerInfo 列表。
     */
    public static native List<ScannerInfo> native_queryScanners();

    /**
     * Returns whatever list object the native side builds; the Java side neither copies nor
     * filters it.
     */
    public static List<ScannerInfo> queryScanners() {
        return native_queryScanners();
    }

    /**
     * 连接相机模组
     *
     * @param usbScannerInfo     usb 连接描述信息。
     * @param wifiScanAddressMsg wifi连接信息。
     * @param depthScale         深度缩放
     * @param offsetX            xy偏移量
     * @param offsetY            xy偏移量
     * @param correction         矫正开关
     * @param roi                roi
     * @param testMode           测试模式
     * @param pointsTransform    转化点云数据开关
     * @return ConnectResult连接结果实体类
     */
    public static native ConnectResult native_connect(ScannerInfo usbScannerInfo, String wifiScanAddressMsg, float depthScale, float offsetX, float offsetY, boolean correction, float roi, boolean testMode, boolean pointsTransform);

    /**
     * 连接相机模组
     *
     * @return ConnectResult连接结果实体类
     */
    public static ConnectResult connect(ScannerInfo usbScannerInfo, String wifiScanAddressMsg, float depthScale, float offsetX, float offsetY, boolean correction, float roi, Boolean testMode, boolean pointsTransform) {
        // testMode is a boxed Boolean here but the native takes a primitive, so it is unboxed on
        // this call and a null value throws NullPointerException.
        return native_connect(usbScannerInfo, wifiScanAddressMsg, depthScale, offsetX, offsetY, correction, roi, testMode, pointsTransform);
    }

    /**
     * 断开链接。
     */
    public static native int native_disconnect();

    /**
     * Returns the native int; the Java side does not pair it with connect or track connection
     * state.
     */
    public static int disconnect() {
        return native_disconnect();
    }

    /**
     * 连接成功后，调用该接口获取数据流的宽度和高度。
     *
     * @param workType 工作类型
     * @return StreamSize实体类
     */
    public static native StreamSize native_getStreamSize(WorkType workType);

    public static StreamSize getStreamSize(WorkType workType) {
        return native_getStreamSize(workType);
    }

    /**
     * 设置工作参数
     *
     * @param workType     工作类型
     * @param parameterKey ParmType参数，详情请看ParmType
     * @param workParm     WorkParm不同工作参数
     */
    public static native int native_setWorkParm(WorkType workType, ParmType parameterKey, WorkParm workParm);

    /**
     * Parameter names differ from the native declaration but are passed in the same positions:
     * type, parmType, workParm.
     */
    public static int setWorkParm(WorkType type, ParmType parmType, WorkParm workParm) {
        return native_setWorkParm(type, parmType, workParm);
    }

    /**
     * 获取工作参数
     *
     * @param workType     工作类型
     * @param parameterKey ParmType参数，详情请看ParmType
     * @return WorkParm不同工作参数
     */
    public static native WorkParm native_getWorkParm(WorkType workType, ParmType parameterKey);

    public static WorkParm getWorkParm(WorkType type, ParmType parmType) {
        return native_getWorkParm(type, parmType);
    }

    /**
     * 设置标记点模式
     *
     * @param isMarkerMode 是/否
     */
    public static native void native_setIsMarkerMode(boolean isMarkerMode);

    public static void setIsMarkerMode(boolean isMarkerMode) {
        // Only the boolean flag is sent; nothing is recorded in Java, so the current mode cannot
        // be read back here.
        native_setIsMarkerMode(isMarkerMode);
    }

    /**
     * 开始获取数据流
     *
     * @param keyType       数据流key
     * @param dataStreamCallbackListener 数据流回调
     */
    public static native int native_getDataStream(boolean keyType, CameraDataStreamCallback dataStreamCallbackListener);

    /**
     * Passes keyType and the callback as given; a null callback is not rejected here.
     */
    public static int getDataStream(boolean keyType, CameraDataStreamCallback dataStreamCallbackListener) {
        return native_getDataStream(keyType, dataStreamCallbackListener);
    }

    /**
     * 暂停获取深度，RGB等数据流
     */
    public static native int native_pauseDataStream();

    public static int pauseDataStream() {
        return native_pauseDataStream();
    }

    /**
     * 恢复获取深度，RGB等数据流
     */
    public static native int native_resumeDataStream();

    public static int resumeDataStream() {
        return native_resumeDataStream();
    }

    /**
     * 获取表面类型
     */
    public static native int native_getSurfaceType();

    public static int getSurfaceType() {
        // Returns a raw int; no mapping to a Java type is made here.
        return native_getSurfaceType();
    }

    /**
     * 设置宽高
     *
     * @param wifiHigh wi-Fi-高分辨率宽高
     * @param wifiLow  wi-Fi-低分辨率宽高
     * @param usbHigh  usb-高分辨率宽高
     * @param usbLow   usb-低分辨率宽高
     */
    public static native void native_setWidthAndHeight(int wifiHigh, int wifiLow, int usbHigh, int usbLow);

    public static void setWidthAndHeight(int wifiHigh, int wifiLow, int usbHigh, int usbLow) {
        // Four ints in the order wifiHigh, wifiLow, usbHigh, usbLow; swapped arguments are not
        // caught, since all share one type.
        native_setWidthAndHeight(wifiHigh, wifiLow, usbHigh, usbLow);
    }

    /**
     * 设置深度帧时间
     */
    public static native void native_setDepthFrameTime(float offsetX);

    /**
     * The float is passed under the name offsetX as the depth frame time; no unit conversion
     * happens in Java.
     */
    public static void setDepthFrameTime(float offsetX) {
        native_setDepthFrameTime(offsetX);
    }

    /**
     * 同步散斑自动曝光范围
     */
    public static native void native_syncSpeckleAutoExposureExposeRange(boolean isEnable, float exposureTime);

    public static void syncSpeckleAutoExposureExposeRange(boolean isEnable, float exposureTime) {
        native_syncSpeckleAutoExposureExposeRange(isEnable, exposureTime);
    }

    public interface AutoDepthGainCallback {
        void onAutoDepthGainChange(int width, int height);
    }

    /**
     * 设置自动深度增益回调
     */
    public static native void native_setAutoDepthGainCallback(AutoDepthGainCallback listener);

    /**
     * Each listener setter hands its object to native code and keeps no Java reference to it.
     */
    public static void setAutoDepthGainCallback(AutoDepthGainCallback listener) {
        native_setAutoDepthGainCallback(listener);
    }

    /**
     * 自动深度增益设置
     */
    public static native void native_setDepthGainSettingForAutoExposure(int width);

    public static void setDepthGainSettingForAutoExposure(int width) {
        native_setDepthGainSettingForAutoExposure(width);
    }

    /**
     * 自适应曝光区域设置
     */
    public static native void native_setAutoExposureRoi(AutoExposureRoi enableExposeRange);

    public static void setAutoExposureRoi(AutoExposureRoi enableExposeRange) {
        native_setAutoExposureRoi(enableExposeRange);
    }

    /**
     * 获取当前曝光增益。
     *
     * @return CurExposureAndGainInfo 曝光增益实体类
     */
    public static native CurExposureAndGainInfo native_getCurExposureAndGain();

    /**
     * Named for IR here, while the native method it calls has no IR in its name; the returned
     * CurExposureAndGainInfo holds float exposure and gain.
     */
    public static CurExposureAndGainInfo getCurIRExposureAndGain() {
        return native_getCurExposureAndGain();
    }

    public interface LineLaserAutoExposureCallback {
        /**
         * Exposure arrives as a float and gain as an int, unlike CurExposureAndGainInfo, which
         * holds gain as a float.
         */
        void onLineLaserAutoExposure(float exposure, int gain);
    }

    /**
     * 设置线激光自动曝光回调
     */
    public static native void native_setLineLaserAutoExposureCallback(LineLaserAutoExposureCallback listener);

    public static void setLineLaserAutoExposureCallback(LineLaserAutoExposureCallback listener) {
        native_setLineLaserAutoExposureCallback(listener);
    }

    /**
     * Three stream-flag setters each return the native int as is; start and stop take no argument,
     * while setGetStreamFlag passes isReady.
     */
    public static native int native_setStartStreamFlag();

    public static int setStartStreamFlag() {
        return native_setStartStreamFlag();
    }

    public static native int native_setStopStreamFlag();

    public static int setStopStreamFlag() {
        return native_setStopStreamFlag();
    }

    /**
     * 获取数据流标志，开始和结束
     *
     * @param isReady 开始/结束
     */
    public static native int native_setGetStreamFlag(boolean isReady);

    public static int setGetStreamFlag(boolean isReady) {
        return native_setGetStreamFlag(isReady);
    }

    /**
     * 获取深度流格式
     */
    public static native FrameFormatType native_getDepthStreamFormat();

    /**
     * Returns the FrameFormatType built by native code; it can be passed back to
     * isSupportDepthStreamFormat or switchDepthStreamFormat.
     */
    public static FrameFormatType getDepthStreamFormat() {
        return native_getDepthStreamFormat();
    }

    /**
     * 是否支持该深度流格式
     *
     * @param depthStream 深度流格式
     * @return true-支持/false-不支持
     */
    public static native boolean native_isSupportDepthStreamFormat(FrameFormatType depthStream);

    public static boolean isSupportDepthStreamFormat(FrameFormatType depthStreamFormat) {
        // Pairs with switchDepthStreamFormat; both take FrameFormatType values such as the one
        // getDepthStreamFormat returns.
        return native_isSupportDepthStreamFormat(depthStreamFormat);
    }

    /**
     * 切换深度流格式
     *
     * @param streamFormatType 深度流格式
     * @param switchType       切换类型
     */
    public static native boolean native_switchDepthStreamFormat(FrameFormatType streamFormatType, int switchType);

    public static boolean switchDepthStreamFormat(FrameFormatType depthStreamFormat) {
        // The one-argument form fixes switchType at 0, so it behaves as
        // switchDepthStreamFormat(format, 0).
        return switchDepthStreamFormat(depthStreamFormat, 0);
    }

    public static boolean switchDepthStreamFormat(FrameFormatType depthStreamFormat, int switchType) {
        return native_switchDepthStreamFormat(depthStreamFormat, switchType);
    }

    /**
     * The sized variant uses its own native entry rather than native_switchDepthStreamFormat,
     * adding width and height.
     */
    public static native boolean native_switchDepthStreamFormatWithSize(FrameFormatType depthStreamFormat, int switchType, int width, int height);

    public static boolean switchDepthStreamFormat(FrameFormatType depthStreamFormat, int switchType, int width, int height) {
        return native_switchDepthStreamFormatWithSize(depthStreamFormat, switchType, width, height);
    }

    /**
     * 切换相机线程休眠时间
     *
     * @param sleepTime 毫秒
     */
    public static native void native_setSwitchStreamSleepTime(int sleepTime);

    /**
     * Passed without range checks, so zero or negative values reach native code unchanged.
     */
    public static void setSwitchStreamSleepTime(int sleepTime) {
        native_setSwitchStreamSleepTime(sleepTime);
    }

    /**
     * 相机变化回调
     */
    public interface CameraChangeCallback {
        /**
         * Receives an int connection value and a ScannerInfo passed under the name errorCode.
         */
        void onCameraChange(int connection, ScannerInfo errorCode);
    }

    /**
     * 设置相机切换回调
     */
    public static native void native_setCameraChangeCallback(CameraChangeCallback deviceErrorCallback);

    public static void setCameraChangeCallback(CameraChangeCallback deviceErrorCallback) {
        native_setCameraChangeCallback(deviceErrorCallback);
    }

    /**
     * 同步线激光自动曝光数据
     */
    public static native void native_syncLineLaserAutoExposureFeed(float feed, int skip);

    public static void syncLineLaserAutoExposureFeed(float feed, int skip) {
        native_syncLineLaserAutoExposureFeed(feed, skip);
    }

    public interface LineScanLaserGateCallback {
        void onLineScanLaserGate(boolean startLaser, int time);
    }

    /**
     * 设置线扫激光控制频闪回调
     */
    public static native void native_setLineScanLaserGateCallback(LineScanLaserGateCallback listener);

    public static void setLineScanLaserGateCallback(LineScanLaserGateCallback listener) {
        native_setLineScanLaserGateCallback(listener);
    }

    /**
     * 配置线激光自动曝光
     */
    public static native boolean native_configureLineLaserAutoExposure(String handle, int x, int y, int width, boolean isSave);

    public static boolean configureLineLaserAutoExposure(String handle, int x, int y, int width, boolean isSave) {
        // All five arguments go to native unchanged, with isSave last; the boolean result comes
        // straight back.
        return native_configureLineLaserAutoExposure(handle, x, y, width, isSave);
    }

    public static native int native_stopCameraStreamAll();

    public static int stopCameraStreamAll() {
        return native_stopCameraStreamAll();
    }

    public static native int native_restart();

    public static int restart() {
        // Returns the native int unchanged; nothing in Java is reset along with it.
        return native_restart();
    }

    public static native void native_setIrGrayRatio(float ratioSmall);

    public static void setIrGrayRatio(float ratioSmall) {
        // ratioSmall reaches native with no range check.
        native_setIrGrayRatio(ratioSmall);
    }

    public static native boolean native_startROIAutoExposure(boolean enable, int autoTimes, float xOffset, float yOffset);

    /**
     * 自动曝光开关
     * <br/> 使用方式等同 {@link #startROIAutoExposure(boolean, int, float, float)}<br/>
     * 等同于
     * <blockquote><pre>
     * boolean isStartRoiAutoExposed = startROIAutoExposure(enable, 100, -1f, -1f);
     * </pre></blockquote>
     */
    public static boolean startROIAutoExposure(boolean enable) {
        return startROIAutoExposure(enable, 100, -1f, -1f);
    }

    /**
     * 自动曝光开关
     *
     * @param autoTime   执行再检次数 <br/>
     * @param xCenterPer 检测中心点宽度百分比，X轴 <br/>
     * @param yCenterPer 检测中心点高度百分比，Y轴
     */
    public static boolean startROIAutoExposure(boolean enable, int autoTime, float xCenterPer, float yCenterPer) {
        // xCenterPer and yCenterPer go to native in the positions named xOffset and yOffset.
        return native_startROIAutoExposure(enable, autoTime, xCenterPer, yCenterPer);
    }

    public static native int native_setDepthDigitalZoom(DataStream dataStream, float depthScale, int depthWidth, int depthHeight, int depthFPS, int depthXOffset, int depthYOffset, int depthRotateAngle, boolean autoScale);

    public static int setDepthDigitalZoom(DataStream dataStream, float depthScale, int depthWidth, int depthHeight, int depthFPS, int depthXOffset, int depthYOffset, int depthRotateAngle, boolean autoScale) {
        // All nine arguments reach native unchanged; there is no Java-side validation of scale,
        // size, fps, offsets or angle.
        return native_setDepthDigitalZoom(dataStream, depthScale, depthWidth, depthHeight, depthFPS, depthXOffset, depthYOffset, depthRotateAngle, autoScale);
    }

    public static native int native_addUsbCameraFd(int fd);

    /**
     * The descriptor is passed as a raw int; the Java side neither owns nor closes it.
     */
    public static int addUsbCameraFd(int fd) {
        return native_addUsbCameraFd(fd);
    }

    public static native int native_removeUsbCameraFd(int fd);

    public static int removeUsbCameraFd(int fd) {
        return native_removeUsbCameraFd(fd);
    }

    public static native int native_netProbeCtrl(ProbeType probeType);

    /**
     * Unlike the other wrappers, this one discards the native int result, so callers cannot see
     * whether it succeeded.
     */
    public static void setNetProbeCtrl(ProbeType probeType) {
        native_netProbeCtrl(probeType);
    }

    public static native void native_setCameraLogStart(String savePath);

    public static void setCameraLogStart(String savePath) {
        // savePath is passed to native as is; no directory check is made here.
        native_setCameraLogStart(savePath);
    }


}
