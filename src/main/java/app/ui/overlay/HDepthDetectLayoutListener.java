/*
 * Invalidates an HDepthDetectView after every global layout pass, so it is redrawn with its latest
 * size and position.
 */
package app.ui.overlay;

import android.view.ViewTreeObserver;

import com.garvevo.revoscan.view.HDepthDetectView;

public final class HDepthDetectLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final HDepthDetectView view;

    public HDepthDetectLayoutListener(HDepthDetectView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
                view.invalidate();
    }
}
