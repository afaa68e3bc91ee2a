/*
 * Sets a CustomProgressBar's value from where a touch is released, then reports the final value to
 * its listener; other actions are consumed without effect.
 */
package app.ui.overlay;

import android.view.MotionEvent;
import android.view.View;


import com.garvevo.revoscan.R;
import com.garvevo.revoscan.view.CustomProgressBar;

public final class CustomProgressBarTouchListener implements View.OnTouchListener
{
    public final CustomProgressBar progressBar;

    public CustomProgressBarTouchListener(CustomProgressBar progressBar) {
        super();
        this.progressBar = progressBar;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        CustomProgressBar bar = progressBar;
        if (!bar.isEnabled()) {
            // Returning false while the bar is disabled lets the touch pass to other handlers.
            return false;
        }
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                if (bar.getCachedView(R.id.layoutProgressControl) == null) {
                    break;
                }
                int trackSpan = bar.trackLength;
                if (trackSpan > 0) {
                    float fraction = bar.sliderWidth;
                    // The slider centre is mapped onto the track and clamped to 0..1. For example,
                    // x = 150, sliderWidth = 40 and trackLength = 200 give (150 - 20) / 200 =
                    // 0.65; with min 0 and max 100, the cast below truncates 65.0 to 65.
                    fraction = kotlin.ranges.RangesKt.coerceIn((x - fraction / 2.0f) / (float) trackSpan, 0.0f, 1.0f);
                    int min = bar.getMinValue();
                    bar.setProgressValue((int) (fraction * (float) (bar.getMaxValue() - min) + (float) min));
                }
                // This is reached even when trackLength is not positive, and the listener then
                // gets the unchanged value.
                CustomProgressBar.ProgressListener listener = bar.getListener();
                if (listener != null) {
                    listener.onProgressChangeEnd(bar.progressValue);
                }
                break;
        }
        return true;
    }
}
