package app.ui.overlay;

import com.garvevo.revoscan.view.VideoSurfaceView;

/**
 * The preview surface's frame thread: draws a frame about every 200 ms while view.ready stays
 * true (the surface exists).
 */
public final class CameraFrameRunnable implements Runnable
{
    public final VideoSurfaceView view;

    public CameraFrameRunnable(VideoSurfaceView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run()
    {
        while (view.ready) {
            view.drawFrame();
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
