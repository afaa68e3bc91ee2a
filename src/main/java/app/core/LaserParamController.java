/*
 * Computes scanner laser, IR LED, gain and exposure settings and sends them to the camera SDK
 * through setWorkParm. The values depend on the device model, on the surface type, scan object and
 * scan mode read from NewCameraMgr, and on stored scan parameters. applyDepthGain is the main
 * entry: it picks a path by model and surface type, and for parallel-line surfaces hands off to
 * applyLineScanLaser. The laser level used there comes from a manual value set by
 * setLaserLumLevelAbsolute, or else from stored or default values. State kept between calls, the
 * manual laser level and the last gain level sent, lives on one shared instance.
 */
package app.core;

import android.text.TextUtils;

import app.common.LogUtil;
import app.common.SettingsStore;
import app.display.ScanParamProvider;
import app.display.ScanParamSource;
import app.livedata.SharedEventHub;
import app.scan.process.ExposureTables;
import app.scan.util.ScanHelper;

import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.DepthGain;
import com.garvevo.module.camerasdk.LaserParamCollection;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.revoscan.bean.ScanParamItem;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.logic.NewCameraMgr;

import device.DeviceModels;

public final class LaserParamController
{
    /**
     * A value of 0 or below means no manual level is set, so getLaserLevel falls back to stored or
     * default values; setLaserLumLevelAbsolute only ever stores values of 1 or more.
     */
    public int laserLevel = 0;
    public int savedValue = -1;
    public int pendingValue = -1;
    /**
     * Holds the last progress level whose table gain was sent on the supported-model path;
     * starting at -1 makes the first such call always send.
     */
    public int currentGain = -1;

    /**
     * Looks up stored scan parameters for the last device serial, the current accuracy mode, scan
     * object and mode, always with the parallel-line surface type. Any exception yields null,
     * which every caller here treats as a signal to use defaults.
     */
    public static ScanParamItem loadScanParam()
    {
        try
        {
            String serialNumber = SettingsStore.getString("last_scan_device_serial", "");
            AccuracyMode accuracyMode = AccuracyMode.Companion.getEnum(SettingsStore.getAccuracyMode());
            ScanSurfaceType surfaceType = ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE;
            ScanObject scanObject = ScanObject.Companion.getEnum(NewCameraMgr.getInstance().fps);
            int modeCode = SettingsStore.getScanMode();
            // Only an exact match with GlobalMarker's ordinal selects it; any other stored code,
            // including codes for other modes, maps to Marker.
            ScanMode modeEnum = (ScanMode.GlobalMarker.ordinal() == modeCode)
                    ? ScanMode.GlobalMarker : ScanMode.Marker;
            ScanParamItem param = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE
                    .getScanParamWithSn(serialNumber, accuracyMode, surfaceType, modeEnum, scanObject);
            return param;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Builds one full laser parameter set for parallel-line scanning and sends it. On any other
     * surface type it sends nothing and logs a stack trace that identifies the caller.
     */
    public void applyLineScanLaser(boolean isAutoExposure) {
        NewCameraMgr camera = NewCameraMgr.getInstance();
        if (camera.depthFormat != ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
            LogUtil.info("[LineScanAccept][L1SKIP] applyLineScanLaserParamCollection blocked, curSurface=" +
                    camera.depthFormat + " expect=PARALLEL_LINE(" + ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal() + ") auto=" +
                    isAutoExposure + " stack=" + android.util.Log.getStackTraceString(new Throwable("L1SKIP")));
            return;
        }
        ScanParamItem param = loadScanParam();
        // A positive stored exposure wins, otherwise 300 is used; in auto mode a positive global
        // auto-exposure value overrides both.
        int exposure = (param != null && param.getExposure() > 0) ? param.getExposure() : 300;
        if (isAutoExposure) {
            int autoExposure = CommonConfig.autoExposureValue;
            if (autoExposure > 0) exposure = autoExposure;
        }
        int laserLum = 255;
        int expLevel = getLaserLevel();
        // Adds up to 1000 µs in proportion to the level over 255, e.g. level 38 gives 700 +
        // round(149.02) = 849 and level 255 gives 1700.
        int laserExpTimes = 700 + Math.round(expLevel * 1000.0f / 255.0f);
        WorkParm workParm = new WorkParm();
        LaserParamCollection collection = new LaserParamCollection();
        collection.setLaserLum(laserLum);
        collection.setLaserExpTimes(laserExpTimes);
        collection.setIrLedLum(44);
        // The IR LED time is the exposure plus 700, e.g. an exposure of 300 gives 1000.
        int irLedExpTimes = exposure + 700;
        collection.setIrLedExpTimes(irLedExpTimes);
        collection.setGain(-1.0f);
        collection.setExposure(exposure);
        int frameTime = camera.timeoutMs;
        collection.setFrameTime(frameTime);
        workParm.setLaserParamCollection(collection);
        com.garvevo.module.camerasdk.CameraSdkProcessor.setWorkParm(
                com.garvevo.module.camerasdk.WorkType.WORK_TYPE_OTHER,
                com.garvevo.module.camerasdk.ParmType.SCANNER_PARAM_TYPE_LASER_PARAM_COLLECTION,
                workParm);
        LogUtil.info("[LineScanAccept][L1] PARALLEL_LINE laserLum=" + laserLum +
                " expLevel=" + expLevel + " laserExpTimes=" + laserExpTimes +
                " gain=-1" + " exposure=" + exposure + " irLedLum=44 irLedExpTimes=" + irLedExpTimes +
                " frameTime=" + frameTime + " auto=" + isAutoExposure);
    }

    /**
     * Returns the manual level when one is set. Otherwise it uses the stored luminance or, when
     * that is missing or not positive, a fixed value chosen by scan object, capped at
     * getMaxLaserLum; e.g. no stored value, the reflect object and a max of 255 give 51. Stored
     * parameters are loaded again inside getMaxLaserLum.
     */
    public int getLaserLevel() {
        int level = laserLevel;
        if (level <= 0) {
            int param;
            ScanParamItem scanParam = loadScanParam();
            if (scanParam == null || scanParam.getLaserLuminance() <= 0) {
                NewCameraMgr camera = NewCameraMgr.getInstance();
                if (camera.fps == ScanObject.dark.ordinal()) {
                    param = 128;
                } else if (camera.fps == ScanObject.reflect.ordinal()) {
                    param = 51;
                } else if (camera.fps == ScanObject.outdoor.ordinal()) {
                    param = 26;
                } else {
                    param = 38;
                }
            } else {
                param = scanParam.getLaserLuminance();
            }
            level = Math.min(param, getMaxLaserLum());
        }
        return level;
    }

    /**
     * Applies a gain level given as progress. Models outside isDepthGainSerial get the level
     * itself as the depth gain. Listed models enable scan recur above level 1. Those that
     * DeviceModels.isSupportedModel rejects then get half the level as gain, floored at 1.0, and
     * stop. The rest send a table gain when the level has changed, then a laser collection chosen
     * by surface type.
     */
    public void applyDepthGain(int progress, boolean isAutoExposure) {
        LogUtil.info("[GainSync][VERIFY] setCameraParams_depthGain progress=" + progress +
                " auto=" + isAutoExposure + " mGainVal=" + currentGain +
                " opened=" + NewCameraMgr.getInstance().isCameraOpened +
                " surface=" + NewCameraMgr.getInstance().depthFormat);
        int depthSurfaceType;
        int scanMode;
        int laserLum;
        // Called on every path, before any model check.
        CameraSdkProcessor.setDepthGainSettingForAutoExposure(progress);
        if (isDepthGainSerial()) {
            WorkParm workParm = new WorkParm();
            // Levels 0 and 1 turn scan recur off; level 2 and above turn it on.
            boolean isScanRecur = progress > 1;
            workParm.setScanRecur(isScanRecur);
            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_SCAN_RECUR, workParm);
            String deviceCode = DeviceModels.getModelCode(SharedEventHub.getSELECT_FILEPATH().getValue());
            boolean isSupportedModel = DeviceModels.isSupportedModel(deviceCode);
            if (!isSupportedModel) {
                workParm = new WorkParm();
                // e.g. level 5 gives 2.5, while levels 0 to 2 all floor to 1.0.
                float gainVal = 0.5f * ((float) progress);
                if (gainVal < 1.0f) {
                    gainVal = 1.0f;
                }
                DepthGain depthGain = new DepthGain();
                depthGain.setGainVal(gainVal);
                workParm.setGain(depthGain);
                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_GAIN, workParm);
                LogUtil.info("setDepthGain return, isScanRecur:" + isScanRecur + ", gain:" + gainVal);
                return;
            }
            // 增益变化时才重新下发
            if (currentGain != progress) {
                // currentGain is only updated here, so the non-serial and unsupported-model paths
                // never change it.
                WorkParm gainParm = new WorkParm();
                DepthGain depthGain = new DepthGain();
                // progress is used as the lookup key in the ExposureTables collections from here
                // on, so it must be a level those tables hold.
                depthGain.setGainVal(ExposureTables.gainByLevel.get(progress));
                gainParm.setGain(depthGain);
                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_GAIN, gainParm);
                currentGain = progress;
            }
            float gain = progress;
            LogUtil.info("setIRLuminanceByGain, gain:" + gain + ", auto:" + isAutoExposure);
            depthSurfaceType = NewCameraMgr.getInstance().depthFormat;
            int scanObject = NewCameraMgr.getInstance().fps;
            scanMode = NewCameraMgr.getInstance().pointCount;
            LogUtil.info("setIRLuminanceByGain, surfaceType:" + depthSurfaceType + ", scanObject:" + scanObject + ", scanMode:" + scanMode);
            String currentSN = SharedEventHub.getSELECT_FILEPATH().getValue();
            ScanParamSource controller = new ScanParamProvider(ScanHelper.extractCode(currentSN));
            LogUtil.info("setIRLuminanceByGain, laserStrategy=" + controller.getClass().getSimpleName() +
                    ", serial=" + currentSN);
            // An outdoor scan object changes limits and base values in the speckle and stripe
            // branches, and it is passed to the exposure strategy.
            boolean isOutdoor = scanObject == ScanObject.outdoor.ordinal();
            // The surface branch sets no laser luminance, only gain, exposure and IR LED
            // brightness from the tables.
            if (depthSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE.ordinal()) {
                WorkParm workParm2 = new WorkParm();
                LaserParamCollection collection = new LaserParamCollection();
                collection.setGain(ExposureTables.gainByLevel.get(progress));
                collection.setExposure(controller.getExposure(progress, depthSurfaceType,
                        ExposureTables.exposureByLevel.get(progress), isOutdoor));
                collection.setIrLedLum(ExposureTables.irLedByLevel.get(progress));
                // The IR LED is switched off in the Fecture and Texture modes.
                if (scanMode == ScanMode.Fecture.ordinal() || scanMode == ScanMode.Texture.ordinal()) {
                    collection.setIrLedLum(0);
                }
                workParm2.setLaserParamCollection(collection);
                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LASER_PARAM_COLLECTION, workParm2);
                return;
            }
            if (depthSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE.ordinal()) {
                // 散斑
                WorkParm workParm3 = new WorkParm();
                LaserParamCollection collection = new LaserParamCollection();
                // The laser brightness limit handed to the strategy is 255 outdoors and 100
                // otherwise.
                int maxLaserLum = isOutdoor ? 255 : 100;
                collection.setLaserLum(controller.getSurfaceParam(progress, depthSurfaceType, maxLaserLum, isOutdoor));
                collection.setGain(ExposureTables.gainByLevel.get(progress));
                // Outdoors uses a fixed base exposure of 60 instead of the threshold table.
                int exposureTmp = isOutdoor ? 60 : ExposureTables.thresholdByLevel.get(progress);
                int exposureScaled = controller.getExposure(progress, depthSurfaceType, exposureTmp, isOutdoor);
                // In auto mode the global auto-exposure value replaces the strategy's result
                // directly, without the positive check that applyLineScanLaser applies.
                int finalExposure = isAutoExposure ? CommonConfig.autoExposureValue : exposureScaled;
                collection.setExposure(finalExposure);
                // laserExpTimes 加 700us offset
                int laserExpTimes = finalExposure + 700;
                // e.g. a final exposure of 60 gives a laser time of 760.
                collection.setLaserExpTimes(laserExpTimes);
                workParm3.setLaserParamCollection(collection);
                // getSurfaceParam is called a second time for this log, so the logged luminance
                // comes from a separate call.
                LogUtil.info("[LRPKT][MANUAL BIG] SPECKLE laserLum=" + controller.getSurfaceParam(progress, depthSurfaceType, maxLaserLum, isOutdoor) +
                        " gain=" + ExposureTables.gainByLevel.get(progress) +
                        " exp=" + finalExposure + " laserExpTimes=" + laserExpTimes +
                        " auto=" + isAutoExposure +
                        " surface=" + depthSurfaceType +
                        " outdoor=" + isOutdoor);
                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER,
                        ParmType.SCANNER_PARAM_TYPE_LASER_PARAM_COLLECTION, workParm3);
                return;
            }
            // Surface types other than speckle stripe end here. Only parallel line does further
            // work; any other type sends nothing beyond the gain above.
            if (depthSurfaceType != ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE.ordinal()) {
                if (depthSurfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
                    applyLineScanLaser(isAutoExposure);
                }
                return;
            }
            // 散条纹
            WorkParm workParm4 = new WorkParm();
            LaserParamCollection collection = new LaserParamCollection();
            // The stripe base laser value is 52 for levels 0 and 1 and 65 from level 2 up, before
            // the strategy adjusts it.
            laserLum = progress <= 1 ? 52 : 65;
            collection.setLaserLum(controller.getSurfaceParam(progress, depthSurfaceType, laserLum, isOutdoor));
            collection.setGain(ExposureTables.gainByLevel.get(progress));
            int exposure = controller.getExposure(progress, depthSurfaceType, ExposureTables.exposureByLevel.get(progress), isOutdoor);
            collection.setExposure(isAutoExposure ? CommonConfig.autoExposureValue : exposure);
            workParm4.setLaserParamCollection(collection);
            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LASER_PARAM_COLLECTION, workParm4);
            return;
        }
        // For models not in the list, the raw level becomes the depth gain, e.g. 3 gives 3.0, and
        // no surface-specific parameters are sent.
        WorkParm workParm6 = new WorkParm();
        float gainVal = (float) progress;
        DepthGain depthGain2 = new DepthGain();
        depthGain2.setGainVal(gainVal);
        workParm6.setGain(depthGain2);
        CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_GAIN, workParm6);
        LogUtil.info("setDepthGain, gain:" + gainVal);
    }

    /**
     * Sets a manual laser level clamped to 1..getMaxLaserLum(), e.g. 300 with a max of 255 gives
     * 255 and 0 gives 1, then resends the line-scan parameters. The call is ignored unless the
     * surface is parallel line. The stored level overrides the defaults in getLaserLevel until it
     * is changed again.
     */
    public void setLaserLumLevelAbsolute(int newLaserLum) {
        NewCameraMgr camera = NewCameraMgr.getInstance();
        if (camera.depthFormat != ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE.ordinal()) {
            LogUtil.info("[LineScanLaser] setLaserLumLevelAbsolute skip, not parallel_line surface");
            return;
        }
        int maxLaserLum = getMaxLaserLum();
        int laserLum = Math.max(1, Math.min(maxLaserLum, newLaserLum));
        laserLevel = laserLum;
        applyLineScanLaser(false);
        LogUtil.info("[LineScanLaser] setLaserLumLevelAbsolute expLevel=" + laserLum + " max=" + getMaxLaserLum());
    }

    /**
     * True only for the nine model codes listed, where the code is derived from the currently
     * selected path value.
     */
    public static boolean isDepthGainSerial()
    {
        String deviceModualCode = DeviceModels.getModelCode(SharedEventHub.getSELECT_FILEPATH().getValue());
        boolean output = TextUtils.equals(deviceModualCode, "1AA")
                || TextUtils.equals(deviceModualCode, "1AB")
                || TextUtils.equals(deviceModualCode, "0AC")
                || TextUtils.equals(deviceModualCode, "1AC")
                || TextUtils.equals(deviceModualCode, "1H4")
                || TextUtils.equals(deviceModualCode, "0E1")
                || TextUtils.equals(deviceModualCode, "0AD")
                || TextUtils.equals(deviceModualCode, "0AE")
                || TextUtils.equals(deviceModualCode, "0AF");
        return output;
    }

    /**
     * Returns the stored maximum when it is positive, otherwise 255; a failed lookup also gives
     * 255.
     */
    public static int getMaxLaserLum() {
        ScanParamItem scanParam = loadScanParam();
        return (scanParam == null || scanParam.getLaserLuminanceMax() <= 0)
                ? 255 : scanParam.getLaserLuminanceMax();
    }

    /**
     * Holder.INSTANCE is the same object as instance, because loading Holder reads the outer field
     * once the outer class has been initialized.
     */
    public static final class Holder
    {
        public static final LaserParamController INSTANCE = instance;
    }

    public static final LaserParamController instance = new LaserParamController();
}
