/*
 * Keeps a BlackSurfaceView's surface cleared on a background thread for as long as the surface
 * exists. surfaceCreated raises the view's sizeFixed flag, which BlackSurfaceRenderLoop uses as
 * its run condition, and starts that loop. surfaceDestroyed lowers the flag and waits for the
 * thread to end.
 */
package app.ui.overlay;

import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.garvevo.revoscan.view.BlackSurfaceView;

public final class BlackSurfaceHolderCallback implements SurfaceHolder.Callback
{
    public final BlackSurfaceView view;

    private Thread renderThread;

    public BlackSurfaceHolderCallback(BlackSurfaceView view) {
        super();
        this.view = view;
    }

    @Override
    public final void surfaceCreated(@NonNull SurfaceHolder holder)
    {
        BlackSurfaceView v = view;
        // The flag must be true before the thread starts, or the loop would read false and exit at
        // once.
        v.sizeFixed = true;
        v.holder = v.getHolder();
        Thread t = new Thread(new BlackSurfaceRenderLoop(v));
        renderThread = t;
        t.start();
    }

    @Override
    public final void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public final void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Clearing sizeFixed ends the render loop after its current pass and sleep; wait for it.
        view.sizeFixed = false;
        Thread t = renderThread;
        renderThread = null;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                // If the waiting thread is interrupted, the join is abandoned and the interrupt
                // flag is set again for its callers.
                Thread.currentThread().interrupt();
            }
        }
    }
}
