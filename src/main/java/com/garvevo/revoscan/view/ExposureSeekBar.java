/*
 * Slider-like FrameLayout that keeps an integer range and clamps progress values into it. A
 * single-method listener interface reports value changes.
 */
package com.garvevo.revoscan.view;

import android.widget.FrameLayout;

public final class ExposureSeekBar extends FrameLayout {
    public int minValue;
    public int maxValue;

    public interface ValueChangeListener {
        void onValueChanged();
    }

    private final void setShowMode(boolean isShown) {
        throw null;
    }

    private final void setSliderFocused(boolean isFocused) {
        throw null;
    }

    @Override // android.view.View
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        throw null;
    }

    public final ValueChangeListener getListener() {
        return null;
    }

    public final void setListener(ValueChangeListener valueChangeListener) {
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
     * A negative minimum is ignored without notice. setMaxValue accepts any value, including one
     * below the minimum.
     */
    public final void setMinValue(int minValue) {
        if (minValue < 0) {
            return;
        }
        this.minValue = minValue;
    }

    public final void setProgressValue(int progress) {
        // With minValue 0 and maxValue 100, -20 clamps to 0 and 150 to 100. When minValue exceeds
        // maxValue, every input becomes maxValue.
        Integer.min(Math.max(progress, this.minValue), this.maxValue);
        throw null;
    }

    protected ExposureSeekBar() {
        super(null);
    }
}
