/*
 * Turns touches on a CameraMeteringView into metering-rectangle moves. A press copies the current
 * meteringRect into outerRect, and each move and the release call moveMeteringRect with the touch
 * point, passing false while dragging and true on release.
 */
package app.ui.overlay;

import android.view.MotionEvent;
import android.view.View;

import com.garvevo.revoscan.view.CameraMeteringView;

public final class CameraMeteringTouchListener implements View.OnTouchListener
{
    public final CameraMeteringView view;

    public CameraMeteringTouchListener(CameraMeteringView view) {
        super();
        this.view = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            CameraMeteringView v = this.view;
            v.outerRect.set(v.meteringRect);
            break;
        case MotionEvent.ACTION_MOVE:
            CameraMeteringView.moveMeteringRect(this.view, event.getX(), event.getY(), false);
            break;
        case MotionEvent.ACTION_UP:
            CameraMeteringView.moveMeteringRect(this.view, event.getX(), event.getY(), true);
            break;
        }
        // Every event is consumed, so the whole gesture reaches this listener.
        return true;
    }
}
