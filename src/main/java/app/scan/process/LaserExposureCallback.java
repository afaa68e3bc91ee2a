/*
 * Receives each line-laser auto-exposure result from the camera SDK and clamps the level and
 * brightness. If either differs from the values last stored on the shared NewCameraMgr, it pushes
 * depth gain, scan recursion, laser and IR brightness, and laser level to the SDK. It then posts a
 * PostExposureUiUpdate to the main Handler. The stored pair, rangeStart and lastRangeEnd, is what
 * makes a repeated identical result a no-op.
 */
package app.scan.process;

import app.common.SettingsStore;
import app.core.LaserParamController;
import device.DeviceModels;
import app.display.DeviceModel;
import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.DepthGain;
import com.garvevo.module.camerasdk.LaserParamCollection;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.revoscan.bean.DepthExposureBean;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanObject;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.SpeckleFrameRateChecker.StateSourceHolder;

/**
 * 线激光自动曝光回调。
 *
 * <p>SDK 在线激光自动曝光算法给出新的档位与激光亮度时回调本对象：更新深度增益、
 * 激光参数集合与激光亮度，并把结果投递到主线程刷新 UI。
 * 同时作为 SpeckleFrameRateChecker 的状态源。
 */
public final class LaserExposureCallback implements StateSourceHolder, CameraSdkProcessor.LineLaserAutoExposureCallback {
    public final NewCameraMgr cameraMgr;

    @Override
    public final void onLineLaserAutoExposure(float rawLevel, int ledLum) {
        final NewCameraMgr m = cameraMgr;
        // Results that arrive before fusedFrameReady is set are dropped without touching the
        // stored level or brightness.
        if (!m.fusedFrameReady) return;

        // 档位钳位到 1..5（RANGE3_PRO）或 1..10；亮度钳位到 0..最大激光亮度
        int level = Math.max(1, Math.min(m.scanConfig == DeviceModel.RANGE3_PRO ? 5 : 10, Math.round(rawLevel)));
        LaserParamController controller = LaserParamController.Holder.INSTANCE;
        int clampedLum = Math.max(0, Math.min(LaserParamController.getMaxLaserLum(), ledLum));

        // 档位与亮度都未变化时不做处理
        boolean levelDiff = m.rangeStart != level;
        boolean lumDiff = m.lastRangeEnd != clampedLum;
        if (!levelDiff && !lumDiff) {
            return;
        }
        // The new values are stored before any SDK call, so a later callback with the same values
        // is skipped even if applying these throws.
        m.rangeStart = level;
        m.lastRangeEnd = clampedLum;
        if (levelDiff) {
            if (m.scanConfig != DeviceModel.RANGE3_PRO && LaserParamController.isDepthGainSerial()) {
                WorkParm wp = new WorkParm();
                // Scan recursion is on for every level above 1 and off for level 1.
                wp.setScanRecur(!(level > 1) ? false : true);
                CameraSdkProcessor.setWorkParm(
                        WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_SCAN_RECUR, wp);
            }
            WorkParm wp2 = new WorkParm();
            DepthGain depthGain = new DepthGain();
            // level is at most 10 here, so the gain table always has the key and the unboxing
            // never meets null.
            depthGain.setGainVal(ExposureTables.gainByLevel.get(Integer.valueOf(level)).floatValue());
            wp2.setGain(depthGain);
            CameraSdkProcessor.setWorkParm(
                    WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_GAIN, wp2);
            WorkParm wp3 = new WorkParm();
            LaserParamCollection params = new LaserParamCollection();
            params.setLaserLum(255);
            int irLum = -1;
            // Mode and scan object come from the NewCameraMgr singleton's pointCount and fps, not
            // from cameraMgr, and are compared with enum ordinals.
            int mode = NewCameraMgr.getInstance().pointCount;
            if (!(mode == ScanMode.Fecture.ordinal()
                    || mode == ScanMode.Texture.ordinal())) {
                // The model here comes from the saved serial, not from m.scanConfig, so the two
                // can disagree.
                if (DeviceModels.getDeviceModel(
                        SettingsStore.getString("last_scan_device_serial", "")) == DeviceModel.RANGE3_PRO) {
                    // 按扫描对象选择 IR 灯亮度表，再按档位取值
                    int scanObj = NewCameraMgr.getInstance().fps;
                    int[] progressTable;
                    if (scanObj == ScanObject.dark.ordinal()) {
                        int[] r = new int[]{28, 12, 9, 7, 7};
                        progressTable = r;
                    } else if (scanObj == ScanObject.reflect.ordinal() || scanObj == ScanObject.general.ordinal()) {
                        int[] r = new int[]{44, 22, 17, 12, 9};
                        progressTable = r;
                    } else if (scanObj == ScanObject.outdoor.ordinal()) {
                        int[] r = new int[]{132, 66, 50, 39, 31};
                        progressTable = r;
                    } else {
                        int[] r = new int[]{66, 33, 25, 18, 13};
                        progressTable = r;
                    }
                    int maxLevel = progressTable.length;
                    // Clamps level to 1..table length. A level above 5 can occur when m.scanConfig
                    // is not RANGE3_PRO but the saved serial is; it takes the last entry, so level
                    // 7 with a dark object gives 7.
                    int idx = (level < 1 ? 1 : level) > maxLevel ? maxLevel : level < 1 ? 1 : level;
                    irLum = progressTable[idx - 1];
                } else {
                    Integer i = ExposureTables.irLedByLevel.get(Integer.valueOf(level));
                    // irLum stays -1 when the table has no entry for level, the same value sent in
                    // Fecture and Texture modes.
                    irLum = i != null ? i.intValue() : irLum;
                }
            }
            params.setIrLedLum(irLum);
            params.setGain(-1.0f);
            params.setExposure(-1);
            params.setLaserExpTimes(-1);
            params.setIrLedExpTimes(-1);
            params.setFrameTime(-1);
            wp3.setLaserParamCollection(params);
            CameraSdkProcessor.setWorkParm(
                    WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_LASER_PARAM_COLLECTION, wp3);
        }
        // A brightness change down to 0 is stored but not sent to the controller. The laser is
        // opened first only for parallel-line scans without single-side global markers.
        if (lumDiff && clampedLum > 0) {
            if (m.surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE && !m.isGlobalMarkerSingleSide()) {
                NewCameraMgr.openLaser();
            }
            controller.setLaserLumLevelAbsolute(clampedLum);
        }
        m.syncLineLaserExposure();

        // 档位变化时记录当前深度曝光档位
        if (levelDiff) {
            CommonConfig.curDepthExposure = new DepthExposureBean(level, true);
            controller.currentGain = level;
        }
        // 亮度无效时改用当前激光亮度
        int laserPower;
        // When the clamped brightness is 0, the UI is given the controller's current laser level
        // instead.
        if (clampedLum <= 0) {
            laserPower = controller.getLaserLevel();
        } else {
            laserPower = clampedLum;
        }
        m.mainHandler.post(new PostExposureUiUpdate(level, laserPower));
    }

    public LaserExposureCallback(NewCameraMgr cameraMgr) {
        this.cameraMgr = cameraMgr;
    }

    /* 0：不适用；1：散斑面；2：平行线 */
    public final int currentScanMode() {
        NewCameraMgr m = cameraMgr;
        // Returns 0 unless the camera is open and the configured model is a Pop4 type; the speckle
        // check comes before the parallel-line check.
        if (!m.isCameraOpened
                || !DeviceModels.isPop4Type(m.scanConfig)) {
            return 0;
        }
        if (m.surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE) {
            return 1;
        }
        return m.isParallelLine() ? 2 : 0;
    }
}
