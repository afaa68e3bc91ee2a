/*
 * Pads a view by a display cutout's safe insets each time window insets are applied, always adding
 * to the padding captured at construction, so repeated passes never pile up.
 */
package app.display;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the view by the safe insets of a display cutout, on top of the padding it had when this
 * listener was made.
 */
public final class NotchInsetsListener implements View.OnApplyWindowInsetsListener {
    private final View view;
    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * Padding is read only here, so it must be set before the listener is made; later changes are
     * overwritten on the next insets pass.
     */
    public NotchInsetsListener(View view) {
        this.view = view;
        this.left = view.getPaddingLeft();
        this.top = view.getPaddingTop();
        this.right = view.getPaddingRight();
        this.bottom = view.getPaddingBottom();
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Below API 28 there is no cutout API, so the base padding is restored.
        DisplayCutout cutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
        if (cutout == null) {
            view.setPadding(left, top, right, bottom);
        } else {
            view.setPadding(left + cutout.getSafeInsetLeft(), top + cutout.getSafeInsetTop(),
                    right + cutout.getSafeInsetRight(), bottom + cutout.getSafeInsetBottom());
        }
        return insets;
    }
}
