/*
 * Tunes the camera frame time so the capture rate follows how fast frames are actually processed.
 * adjust reads the scan mode from the state source and the SDK's average per-frame processing
 * time. It compares the processing rate with the rate implied by frameTimeUs, then picks a new
 * frame time clamped to a per-mode range. The result is sent to the camera SDK or the camera
 * manager unless video is recording, and once computed it is stored in frameTimeUs as the baseline
 * for the next call. stop resets the hold counter and interrupts the checker thread.
 */
package com.garvevo.revoscan.logic;

import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.revoscan.comm.ScanSurfaceType;

import app.common.LogUtil;
import app.livedata.SharedEventHub;
import app.scan.process.LaserExposureCallback;

import handlers.CameraManagerHolder;

/**
 * Class: SpeckleFrameRateChecker
 * Description: Monitors frame processing performance and adjusts the camera frame time when scanning.
 */
public final class SpeckleFrameRateChecker {

    public final Object host;
    public final CameraManagerHolder cameraHolder;
    public final StateSourceHolder stateSource;

    public volatile boolean running = false;
    public volatile Thread checkerThread;
    public volatile int minFrameTimeUs = 71428; //14fps
    public volatile int maxFrameTimeUs = 100000; //10fps
    /**
     * Frame time last chosen by adjust (83333 us is 12 fps); the next call derives the current
     * rate from it, even when the camera was not actually updated.
     */
    public volatile int frameTimeUs = 83333;

    /**
     * Counts consecutive calls with more than 2 fps of headroom; outside mode 2 a rise waits until
     * it reaches 3, and an in-range or falling round resets it to 0.
     */
    public int stableCount = 0;

    public interface CameraMgrHolder {
    }

    public interface FrameRateTarget {
    }

    public interface StateSourceHolder {
    }

    public SpeckleFrameRateChecker(Object host, CameraManagerHolder cameraHolder, LaserExposureCallback stateSource) {
        this.host = host;
        this.cameraHolder = cameraHolder;
        this.stateSource = stateSource;
    }

    /**
     * Synchronized so concurrent stop calls run one at a time; clears running and the hold
     * counter, then interrupts the thread and drops its reference.
     */
    public synchronized void stop() {
        running = false;
        stableCount = 0;
        if (checkerThread != null) {
            checkerThread.interrupt();
            checkerThread = null;
        }
    }

    public void adjust() {
        int scanMode = ((LaserExposureCallback) stateSource).currentScanMode();
        // 模式 0 与模式 2 不做调整
        if (scanMode == 0) {
            return;
        }

        if (scanMode == 2) {
            return;
        }

        float processTimeMs = ScanManageSdkProcessor.getFrameProcessAvgTime();
        if (processTimeMs <= 0) return;

        // Processing rate from the average time, truncated by the int cast: 50 ms gives 20 fps and
        // 300 ms gives 3.
        int fps_avg = (int) (1000 / processTimeMs);
        if (fps_avg <= 0) return;
        int curFrameTimeUs = frameTimeUs;
        if (curFrameTimeUs <= 0) return;
        int curFrameRate = 1000000 / curFrameTimeUs;
        if (curFrameRate <= 0) return;

        int diff_fps = fps_avg - curFrameRate;

        // 0 < diff_fps <= 2 属于正常范围，直接返回
        if (diff_fps > 0 && diff_fps <= 2) {
            stableCount = 0;
            return;
        }

        // 模式 2 使用更激进的参数
        boolean heavyMode = (scanMode == 2);

        // 阈值与增益（单位：fps；帧周期为 1000000/fps 微秒）
        final int positiveGuardFps = 0; // diff_fps > 0 才升频
        final int stableHold = heavyMode ? 0 : 3; // 模式 2 不等待，其它模式先累计 3 轮
        final float kPos = heavyMode ? 0.55f : 0.4f; // 升频幅度
        final float kNeg = 0.4f;                   // 降频幅度

        // Rising example: 50 ms processing gives 20 fps against 12 fps (83333 us), so diff is 8;
        // after three held calls, step = max(1, (int)(8*0.4)) = 3, the target is 15 fps or 66666
        // us, and the clamp raises that to 71428. Falling example: 100 ms gives 10 fps, so diff is
        // -2; (int)(-0.8) is 0 and min(-2, 0) lowers the rate by 2 to 10 fps, or 100000 us.
        if (diff_fps > positiveGuardFps) {
            // 处理有余量 → 升频
            if (stableCount < stableHold) { stableCount++; return; }
            int step = Math.max(1, (int)(diff_fps * kPos));
            fps_avg = curFrameRate + step; // 提高目标 fps = 缩短目标帧时
        } else {
            // 处理跟不上 → 降频
            fps_avg = curFrameRate + Math.min(-2, (int)(diff_fps * kNeg)); // diff_fps <= 0，乘以 kNeg 后至少降 2 fps
            stableCount = 0;
        }

        if (fps_avg <= 0) return;
        int desFrameTimeUs = 1000000 / fps_avg;

        final int TARGET_INTERVAL_US;
        final int CEIL_INTERVAL_US;
        if (scanMode == 2) {
            TARGET_INTERVAL_US = 18000; // 约55 FPS，较激进的目标
            CEIL_INTERVAL_US = 100000; // 约10 FPS
        }else{
            TARGET_INTERVAL_US = minFrameTimeUs; // 约14 FPS
            CEIL_INTERVAL_US = maxFrameTimeUs; // 100000 约10 FPS
        }

        // 钳制到 [TARGET_INTERVAL_US, CEIL_INTERVAL_US]
        desFrameTimeUs = Math.max(TARGET_INTERVAL_US, Math.min(CEIL_INTERVAL_US, desFrameTimeUs));

        LogUtil.info("SpeckleFrameRateChecker mode=" + scanMode
                + " curFrameTimeUs=" + curFrameTimeUs + ", desFrameTimeUs=" + desFrameTimeUs
                + ", frameRateDiff=" + diff_fps + ", frameProcessAvgTime=" + processTimeMs);

        // 防竞态：模式变更后丢弃本次调整
        if (((LaserExposureCallback) stateSource).currentScanMode() != scanMode)
            return;
        NewCameraMgr sdk = (NewCameraMgr) ((CameraManagerHolder) cameraHolder).cameraMgr;

        // While video is recording the camera is left as it is, but frameTimeUs below still takes
        // the new value. Speckle surfaces are set through the SDK depth work parameter,
        // parallel-line surfaces through the manager, and other surface types are not changed.
        if (SharedEventHub.isVideoRecording().getValue() != Boolean.TRUE) {
            if (sdk.surfaceType == ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE) {
                WorkParm workParm = new WorkParm();
                workParm.setFrametime(desFrameTimeUs);
                CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.SCANNER_PARAM_TYPE_FRAMETIME, workParm);
            } else if (sdk.isParallelLine()) {
                sdk.setFrameTime(desFrameTimeUs);
            }
        }

        frameTimeUs = desFrameTimeUs;
    }

}
