package process;

import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.LogUtil;

/** The frame thread: runs the SDK's data stream, which hands every frame to the manager's callback. */
public final class FrameDataTask implements Runnable {
    public final NewCameraMgr cameraMgr;

    public FrameDataTask(NewCameraMgr cameraMgr) {
        this.cameraMgr = cameraMgr;
    }

    @Override
    public void run() {
        int result = CameraSdkProcessor.getDataStream(true, cameraMgr.dataStreamCallback);
        LogUtil.info("getDataStream end " + result);
    }
}
