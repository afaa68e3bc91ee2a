/*
 * Carries a set of camera and scan settings as public mutable fields with plain getters and
 * setters, and lets the set cross Android component or process boundaries as a Parcelable.
 * writeToParcel writes primitives, booleans as single bytes and nested Parcelable objects in one
 * fixed sequence. CREATOR passes the Parcel to the Parcel constructor, which reads the values back
 * in that same sequence. Nothing but that shared order ties the writer to the reader. Five fields
 * are left out of the sequence and come back null on a rebuilt instance.
 */
package com.garvevo.module.camerasdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Works only as a value holder: every field is public, so callers can skip the setters, and no
 * method derives one field from another.
 */
public class WorkParm implements Parcelable {

    /**
     * 传感器曝光时长
     */
    public float exposure;
    /**
     * Written as a nested parcelable right after exposure; a null value is written as a null
     * marker and read back as null.
     */
    public DepthGain gain;

    /**
     * 自动曝光
     */
    public float autoExposureValue;


    /**
     * 深度范围因子
     */
    public float depthScale;

    /**
     * Sits between depthScale and backgroundThreshold in the parcel; like the other object fields
     * it may be null.
     */
    public MaxMinRange maxMinRange;

    public int backgroundThreshold;
    /**
     * Booleans such as this one travel as one byte, 1 for true and 0 for false; on reading, any
     * nonzero byte becomes true.
     */
    public boolean multiframeFusion;
    /**
     * 一键扫描支持hilbert算法
     * （        0：不计算
     * 1：计算）
     */
    public boolean openHilbertCalc;
    /**
     * C板温度
     */
    public int temperature;
    /**
     * 帧时间
     */
    public float frametime;

    /**
     * Only a flag read and written as a byte; nothing here ties it to gyroVersion, which is
     * parcelled separately as an int right after it.
     */
    public boolean isSupportGyro;
    public int gyroVersion;
    public LedParam ledParam;
    public CameraParamMgr cameraParamMgr;
    public float autoWhiteBalance;
    public float whiteBalance;
    /**
     * writeToParcel does not write this field, so an instance rebuilt from a parcel holds null
     * here; the same holds for accuracyMode, streamType, fringePatternType and farNearCameraState.
     */
    public AutoExposureMode autoExposureMode;
    /**
     * 双目扫描是模式
     */
    public AccuracyMode accuracyMode;
    public StreamType streamType;
    /**
     * 融合条纹类型
     */
    public FringePatternType fringePatternType;

    public FarNearState farNearCameraState;

    /**
     * Parcelled right after whiteBalance even though farNearCameraState is declared before it;
     * parcel order follows writeToParcel, not declaration order.
     */
    public FarNearChangeParam farNearChangeParam;

    public ScannerStreamResolution streamResolution;
    /**
     * 指定需要rgb彩色帧的ROI范围
     */
    public RgbRoiPct rgbROI;

    /**
     * 控制使用的算法
     */
    public int algoSetGradient;

    /**
     * true 则进行循环扫描
     */
    public boolean scanRecur;

    /**
     * 数字变焦
     */
    public DigitalZoomRange digitalZoomRange;
    /**
     * Stored apart from digitalZoomRange and digitalZoomValue; nothing here checks that the value
     * lies inside the range or that zoom is supported before it is set.
     */
    public boolean isSupportDigitalZoom;
    public float digitalZoomValue;

    /**
     * true 表明新协议的linux生效
     */
    public boolean projectorCtrlInWP;
    /**
     * 0是关。1是开,缺陷过滤
     */
    public int filterSwitch;
    /**
     * 是否写配置包激光发射 ，   false 是P板, true是WP
     */
    public boolean isSupportWPCtrl;
    /**
     * RGB 自动曝光的最大曝光值
     */
    public int uiRGBAutoExposureMaxExp;
    /**
     * 获取激光发射对应的脉冲数、等待时间、发射次数和频率
     */
    public LaserParamCollection laserParamCollection;
    /**
     * 触发时间间隔，每次点亮激光投射器和 led0 的时间间隔
     */
    public int triggerInterval;

    /**
     * Leaves every float and int at 0, every boolean false and every object field null until the
     * setters or the public fields fill them.
     */
    public WorkParm() {
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later read and garbles the result.
     */
    public WorkParm(Parcel in) {
        exposure = in.readFloat();
        // Each nested object is read with its own class's loader, so the concrete type can be
        // resolved when unparcelling in another context.
        gain = in.readParcelable(DepthGain.class.getClassLoader());
        autoExposureValue = in.readFloat();
        depthScale = in.readFloat();
        maxMinRange = in.readParcelable(MaxMinRange.class.getClassLoader());
        backgroundThreshold = in.readInt();
        multiframeFusion = in.readByte() != 0;
        openHilbertCalc = in.readByte() != 0;
        temperature = in.readInt();
        frametime = in.readFloat();
        isSupportGyro = in.readByte() != 0;
        gyroVersion = in.readInt();
        ledParam = in.readParcelable(LedParam.class.getClassLoader());
        cameraParamMgr = in.readParcelable(CameraParamMgr.class.getClassLoader());
        autoWhiteBalance = in.readFloat();
        whiteBalance = in.readFloat();
        // Reading jumps from whiteBalance straight to farNearChangeParam, matching the write side,
        // which also skips autoExposureMode, accuracyMode, streamType, fringePatternType and
        // farNearCameraState.
        farNearChangeParam = in.readParcelable(FarNearChangeParam.class.getClassLoader());
        streamResolution = in.readParcelable(ScannerStreamResolution.class.getClassLoader());
        rgbROI = in.readParcelable(RgbRoiPct.class.getClassLoader());
        algoSetGradient = in.readInt();
        scanRecur = in.readByte() != 0;
        digitalZoomRange = in.readParcelable(DigitalZoomRange.class.getClassLoader());
        isSupportDigitalZoom = in.readByte() != 0;
        digitalZoomValue = in.readFloat();
        projectorCtrlInWP = in.readByte() != 0;
        filterSwitch = in.readInt();
        isSupportWPCtrl = in.readByte() != 0;
        uiRGBAutoExposureMaxExp = in.readInt();
        laserParamCollection = in.readParcelable(LaserParamCollection.class.getClassLoader());
        // Last value in the parcel; a new field goes after this read and after the matching write
        // so that both sequences stay aligned.
        triggerInterval = in.readInt();
    }

    /**
     * Required by the Parcelable contract; the platform uses it to rebuild single instances and
     * arrays from a Parcel.
     */
    public static final Creator<WorkParm> CREATOR = new Creator<WorkParm>() {
        @Override
        public WorkParm createFromParcel(Parcel in) {
            return new WorkParm(in);
        }

        @Override
        public WorkParm[] newArray(int size) {
            // Returns an array of the requested length with every slot null; the caller fills the
            // slots.
            return new WorkParm[size];
        }
    };

    /**
     * Each getter and setter below only reads or assigns one field, with no copying, validation or
     * notification.
     */
    public AutoExposureMode getAutoExposureMode() {
        return autoExposureMode;
    }

    public void setAutoExposureMode(AutoExposureMode autoExposureMode) {
        this.autoExposureMode = autoExposureMode;
    }

    public FarNearChangeParam getFarNearChangeParam() {
        return farNearChangeParam;
    }

    public void setFarNearChangeParam(FarNearChangeParam farNearChangeParam) {
        this.farNearChangeParam = farNearChangeParam;
    }

    public boolean isProjectorCtrlInWP() {
        return projectorCtrlInWP;
    }

    public void setProjectorCtrlInWP(boolean projectorCtrlInWP) {
        this.projectorCtrlInWP = projectorCtrlInWP;
    }

    public int getFilterSwitch() {
        return filterSwitch;
    }

    public void setFilterSwitch(int filterSwitch) {
        this.filterSwitch = filterSwitch;
    }

    /**
     * 帧时间
     */
    public float getFrametime() {
        return frametime;
    }

    public void setFrametime(float frametime) {
        this.frametime = frametime;
    }

    public boolean isScanRecur() {
        return scanRecur;
    }

    public void setScanRecur(boolean scanRecur) {
        this.scanRecur = scanRecur;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(StreamType streamType) {
        this.streamType = streamType;
    }

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public DepthGain getGain() {
        return gain;
    }

    public void setGain(DepthGain gain) {
        this.gain = gain;
    }

    public float getAutoExposureValue() {
        return autoExposureValue;
    }

    public void setAutoExposureValue(float autoExposureValue) {
        this.autoExposureValue = autoExposureValue;
    }

    public FringePatternType getFringePatternType() {
        return fringePatternType;
    }

    public void setFringePatternType(FringePatternType fringePatternType) {
        this.fringePatternType = fringePatternType;
    }

    public float getDepthScale() {
        return depthScale;
    }

    public void setDepthScale(float depthScale) {
        this.depthScale = depthScale;
    }

    public MaxMinRange getMaxMinRange() {
        return maxMinRange;
    }

    public void setMaxMinRange(MaxMinRange maxMinRange) {
        this.maxMinRange = maxMinRange;
    }

    public int getBackgroundThreshold() {
        return backgroundThreshold;
    }

    public void setBackgroundThreshold(int backgroundThreshold) {
        this.backgroundThreshold = backgroundThreshold;
    }

    /**
     * 双目扫描模式
     */
    public AccuracyMode getAccuracyMode() {
        return accuracyMode;
    }

    public void setAccuracyMode(AccuracyMode accuracyMode) {
        this.accuracyMode = accuracyMode;
    }

    public boolean isMultiframeFusion() {
        return multiframeFusion;
    }

    public void setMultiframeFusion(boolean multiframeFusion) {
        this.multiframeFusion = multiframeFusion;
    }

    public boolean isOpenHilbertCalc() {
        return openHilbertCalc;
    }

    public void setOpenHilbertCalc(boolean openHilbertCalc) {
        this.openHilbertCalc = openHilbertCalc;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public LedParam getLedParam() {
        return ledParam;
    }

    public void setLedParam(LedParam ledParam) {
        this.ledParam = ledParam;
    }

    public CameraParamMgr getCameraParamMgr() {
        return cameraParamMgr;
    }

    public void setCameraParamMgr(CameraParamMgr cameraParamMgr) {
        this.cameraParamMgr = cameraParamMgr;
    }

    public float getAutoWhiteBalance() {
        return autoWhiteBalance;
    }

    public void setAutoWhiteBalance(float autoWhiteBalance) {
        this.autoWhiteBalance = autoWhiteBalance;
    }

    public float getWhiteBalance() {
        return whiteBalance;
    }

    public void setWhiteBalance(float whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public FarNearState getFarNearCameraState() {
        return farNearCameraState;
    }

    public void setFarNearCameraState(FarNearState farNearCameraState) {
        this.farNearCameraState = farNearCameraState;
    }

    public ScannerStreamResolution getStreamResolution() {
        return streamResolution;
    }

    public void setStreamResolution(ScannerStreamResolution streamResolution) {
        this.streamResolution = streamResolution;
    }

    public RgbRoiPct getRgbROI() {
        return rgbROI;
    }

    public void setRgbROI(RgbRoiPct rgbROI) {
        this.rgbROI = rgbROI;
    }

    public int getAlgoSetGradient() {
        return algoSetGradient;
    }

    public void setAlgoSetGradient(int algoSetGradient) {
        this.algoSetGradient = algoSetGradient;
    }

    public int getGyroVersion() {
        return gyroVersion;
    }

    public void setGyroVersion(int gyroVersion) {
        this.gyroVersion = gyroVersion;
    }


    public boolean isSupportDigitalZoom() {
        return isSupportDigitalZoom;
    }

    /**
     * Setters for the isSupport fields drop that prefix from their name, e.g. setSupportGyro
     * assigns isSupportGyro.
     */
    public void setSupportDigitalZoom(boolean supportDigitalZoom) {
        isSupportDigitalZoom = supportDigitalZoom;
    }

    public float getDigitalZoomValue() {
        return digitalZoomValue;
    }

    public void setDigitalZoomValue(float digitalZoomValue) {
        this.digitalZoomValue = digitalZoomValue;
    }

    public DigitalZoomRange getDigitalZoomRange() {
        return digitalZoomRange;
    }

    public void setDigitalZoomRange(DigitalZoomRange digitalZoomRange) {
        this.digitalZoomRange = digitalZoomRange;
    }

    public boolean isSupportGyro() {
        return isSupportGyro;
    }

    public void setSupportGyro(boolean supportGyro) {
        isSupportGyro = supportGyro;
    }

    public boolean isSupportWPCtrl() {
        return isSupportWPCtrl;
    }

    public void setSupportWPCtrl(boolean supportWPCtrl) {
        isSupportWPCtrl = supportWPCtrl;
    }

    public int getUiRGBAutoExposureMaxExp() {
        return uiRGBAutoExposureMaxExp;
    }

    public void setUiRGBAutoExposureMaxExp(int uiRGBAutoExposureMaxExp) {
        this.uiRGBAutoExposureMaxExp = uiRGBAutoExposureMaxExp;
    }

    public LaserParamCollection getLaserParamCollection() {
        return laserParamCollection;
    }

    public void setLaserParamCollection(LaserParamCollection laserParamCollection) {
        this.laserParamCollection = laserParamCollection;
    }

    public int getTriggerInterval() {
        return triggerInterval;
    }

    public void setTriggerInterval(int triggerInterval) {
        this.triggerInterval = triggerInterval;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors that need special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the layout: exposure as a 4-byte float, then gain as a nested
        // parcelable, then autoExposureValue, and so on; the Parcel constructor must read the same
        // sequence.
        dest.writeFloat(exposure);
        // The incoming flags are passed on to each nested writeParcelable, so nested objects see
        // the same write flags.
        dest.writeParcelable(gain, flags);
        dest.writeFloat(autoExposureValue);
        dest.writeFloat(depthScale);
        dest.writeParcelable(maxMinRange, flags);
        dest.writeInt(backgroundThreshold);
        // The ternary turns the boolean into byte 1 or 0; the constructor reverses this with a
        // nonzero test.
        dest.writeByte((byte) (multiframeFusion ? 1 : 0));
        dest.writeByte((byte) (openHilbertCalc ? 1 : 0));
        dest.writeInt(temperature);
        dest.writeFloat(frametime);
        dest.writeByte((byte) (isSupportGyro ? 1 : 0));
        dest.writeInt(gyroVersion);
        dest.writeParcelable(ledParam, flags);
        dest.writeParcelable(cameraParamMgr, flags);
        dest.writeFloat(autoWhiteBalance);
        dest.writeFloat(whiteBalance);
        dest.writeParcelable(farNearChangeParam, flags);
        dest.writeParcelable(streamResolution, flags);
        dest.writeParcelable(rgbROI, flags);
        dest.writeInt(algoSetGradient);
        dest.writeByte((byte) (scanRecur ? 1 : 0));
        dest.writeParcelable(digitalZoomRange, flags);
        dest.writeByte((byte) (isSupportDigitalZoom ? 1 : 0));
        dest.writeFloat(digitalZoomValue);
        dest.writeByte((byte) (projectorCtrlInWP ? 1 : 0));
        dest.writeInt(filterSwitch);
        dest.writeByte((byte) (isSupportWPCtrl ? 1 : 0));
        dest.writeInt(uiRGBAutoExposureMaxExp);
        dest.writeParcelable(laserParamCollection, flags);
        // Final write; it must stay paired with the final read of triggerInterval in the
        // constructor.
        dest.writeInt(triggerInterval);
    }
}
