/*
 * FrameLayout that holds an integer range with separate lower and upper bounds and clamps progress
 * values into it. A listener interface reports progress changes and their end.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class BubbleProgressBar extends FrameLayout {
    public int minValue;
    public int maxValue;

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);

        void onProgressChangeEnd(int progress);
    }

    private final void setSliderFocused(boolean isFocused) {
        throw null;
    }

    @Override // android.view.View
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        throw null;
    }

    public final OnProgressChangeListener getListener() {
        return null;
    }

    public final void setListener(OnProgressChangeListener listener) {
    }

    public final int getMaxValue() {
        return this.maxValue;
    }

    public final void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public final int getMinValue() {
        return this.minValue;
    }

    /**
     * A negative minimum is ignored and the previous bound kept, so the lower bound never drops
     * below 0; the maximum has no such check and may be set below the minimum.
     */
    public final void setMinValue(int minValue) {
        if (minValue < 0) {
            return;
        }
        this.minValue = minValue;
    }

    public final void setProgressValue(int progress) {
        // Clamps into [minValue, maxValue]: with 10 and 50, 70 becomes 50 and 5 becomes 10. If
        // minValue exceeds maxValue, the result is always maxValue.
        Integer.min(Math.max(progress, this.minValue), this.maxValue);
        throw null;
    }

    protected BubbleProgressBar() {
        super(null);
    }

    public BubbleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
