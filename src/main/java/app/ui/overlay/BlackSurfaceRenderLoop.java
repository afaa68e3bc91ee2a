/*
 * Clears the view's surface to fully transparent about every 200 ms while view.sizeFixed stays
 * true, re-reading the holder on each pass and skipping passes where it is null or no canvas can
 * be locked.
 */
package app.ui.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import com.garvevo.revoscan.view.BlackSurfaceView;

public final class BlackSurfaceRenderLoop implements Runnable
{
    public final BlackSurfaceView view;

    public BlackSurfaceRenderLoop(BlackSurfaceView view) {
        super();
        this.view = view;
    }

    @Override
    public final void run()
    {
        while (view.sizeFixed) {
            try {
                SurfaceHolder holder = view.holder;
                if (holder != null) {
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                        view.holder.unlockCanvasAndPost(canvas);
                    }
                }
            } catch (Exception e) {
                // A failed pass is only printed, and the loop goes on to the next one.
                e.printStackTrace();
            }
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                // An interrupt does not stop the loop; only clearing sizeFixed does.
                e.printStackTrace();
            }
        }
    }
}
