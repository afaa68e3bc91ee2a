/*
 * Recomputes a CustomProgressBar's geometry on each global layout pass once its
 * layoutProgressControl child has a width. It moves the slider only when the resulting trackLength
 * is positive.
 */
package app.ui.overlay;

import android.view.View;
import android.view.ViewTreeObserver;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.view.CustomProgressBar;

public final class CustomProgressBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final CustomProgressBar progressBar;

    public CustomProgressBarLayoutListener(CustomProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
    }

    @Override
    public final void onGlobalLayout()
    {
        CustomProgressBar bar = progressBar;
        View control = bar.getCachedView(R.id.layoutProgressControl);
        // A missing control counts as width 0, so nothing is computed until the control is laid
        // out.
        if ((control != null ? control.getWidth() : 0) > 0) {
            bar.updateLayoutMetrics();
            if (bar.trackLength > 0) {
                bar.updateSliderPosition();
            }
        }
    }
}
