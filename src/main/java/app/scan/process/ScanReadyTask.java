/*
 * Delayed task that calls setHome only if the operation that scheduled it is still current. For
 * parallel-line scans on Pop4 devices it then forces a point-cloud update, and it logs the
 * outcome.
 */
package app.scan.process;

import app.common.LogUtil;
import device.DeviceModels;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.revoscan.logic.NewCameraMgr;

/**
 * 扫描就绪延迟任务。
 *
 * 仅当 sessionId 仍是最新、未暂停且 {@link ScanManageSdkProcessor#hasScanManage} 为 true 时，
 * 调用 {@link ScanManageSdkProcessor#setHome}；线扫且设备支持时再
 * {@link ScanManageSdkProcessor#forceUpdatePointCloud}，最后记录日志。
 */
public final class ScanReadyTask implements Runnable {
    public final NewCameraMgr cameraMgr;
    public final long sessionId;
    /**
     * delayMs is used only in the log message.
     */
    public final long delayMs;

    public ScanReadyTask(NewCameraMgr cameraMgr, long sessionId, long delayMs) {
        this.cameraMgr = cameraMgr;
        this.sessionId = sessionId;
        this.delayMs = delayMs;
    }

    @Override
    public void run() {
        final NewCameraMgr m = cameraMgr;
        // The stamp check drops a stale task: it proceeds only while lastOperationTime still
        // equals the sessionId captured at construction.
        if (sessionId != m.lastOperationTime || m.paused || !ScanManageSdkProcessor.hasScanManage()) {
            return;
        }
        ScanManageSdkProcessor.setHome();
        if (m.isParallelLine() && DeviceModels.isPop4Type(m.scanConfig)) {
            ScanManageSdkProcessor.forceUpdatePointCloud();
        }
        LogUtil.info(new StringBuilder("[ScanReady] auto_OSGLoadSuccess setHome lineScan=")
                .append(m.isParallelLine())
                .append(" globalCreate=").append(m.isGlobalMarkerSingleSide())
                .append(" delayMs=").append(delayMs).toString());
    }
}
