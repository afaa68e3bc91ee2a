package app.project;

import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.LogUtil;

/** The line-scan laser gate: the SDK says when the laser is to be on, and the laser follows. */
public final class ProjectHolder implements CameraSdkProcessor.LineScanLaserGateCallback {
    public final NewCameraMgr cameraMgr;

    public ProjectHolder(NewCameraMgr cameraMgr) {
        this.cameraMgr = cameraMgr;
    }

    @Override
    public void onLineScanLaserGate(boolean startLaser, int time) {
        LogUtil.info("onLineScanLaserGate start=" + startLaser + " time=" + time);
        if (startLaser) {
            NewCameraMgr.openLaser();
        } else {
            NewCameraMgr.closeLaser();
        }
    }
}
