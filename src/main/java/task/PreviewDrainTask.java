package task;

import com.garvevo.revoscan.logic.NewCameraMgr;

import java.nio.ByteBuffer;

/**
 * Line-scan preview drain: renders the newest depth frame the stream callback left in frameBuffer
 * until none is waiting, then clears drainRunning.
 */
public final class PreviewDrainTask implements Runnable {
    public final NewCameraMgr cameraMgr;
    public final int kind;

    public PreviewDrainTask(NewCameraMgr cameraMgr, int kind) {
        this.cameraMgr = cameraMgr;
        this.kind = kind;
    }

    @Override
    public void run() {
        while (true) {
            byte[] frame;
            synchronized (cameraMgr.lock) {
                frame = cameraMgr.frameBuffer;
                cameraMgr.frameBuffer = null;
                if (frame == null) {
                    cameraMgr.drainRunning.set(false);
                    return;
                }
            }
            cameraMgr.onFrameFromSdk(ByteBuffer.wrap(frame));
        }
    }
}
