/*
 * Draws a vertical slider track. A dim pill fills the full height, and a white pill grows from the
 * bottom in proportion to fillRatio. While the track is pressed it is drawn 4 dp wider and gets
 * three grip lines near the top of the white pill. Every setter stores its value and invalidates,
 * and onDraw rebuilds both pill paths from the current size on every frame. The two paths are
 * built with buildPillPath, which shares trackRect as scratch space.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.display.DisplayUtils;


/**
 * Vertical pill-shaped slider track filled from the bottom, with grip lines while pressed.
 */
public final class IrVerticalSliderTrackView extends View {
    private static final int TRACK_HIGHLIGHT_COLOR = Color.WHITE;
    /**
     * The grip lines use black at an alpha of 102 out of 255.
     */
    private static final int TRACK_STROKE_COLOR = Color.argb(102, 0, 0, 0);
    /**
     * The background pill is white at an alpha of 77 when enabled and 31 when disabled.
     */
    public static final int trackEnabledColor = Color.argb(77, 255, 255, 255), trackDisabledColor = Color.argb(31, 255, 255, 255);
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path trackPath = new Path();
    public final Path fillPath = new Path();
    public final RectF trackRect = new RectF();
    public float fillRatio;
    public boolean trackEnabled = true;
    public boolean trackPressed;
    public int sliderProgress;
    public int sliderMinValue;

    public IrVerticalSliderTrackView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        fillPaint.setStyle(Paint.Style.FILL);

        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(TRACK_HIGHLIGHT_COLOR);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1f));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setColor(TRACK_STROKE_COLOR);
    }

    public final float getFillRatio() {
        return fillRatio;
    }

    public final void setFillRatio(float value) {
        // The value is clamped to 0..1, so 1.3 is stored as 1 and -0.2 as 0.
        fillRatio = kotlin.ranges.RangesKt.coerceIn(value, 0.0f, 1.0f);
        invalidate();
    }

    public final int getSliderProgress() {
        return sliderProgress;
    }

    public final void setSliderProgress(int v) {
        sliderProgress = v;
        invalidate();
    }

    public final int getSliderMinValue() {
        return sliderMinValue;
    }

    public final void setSliderMinValue(int v) {
        sliderMinValue = v;
        invalidate();
    }

    public final boolean getTrackEnabled() {
        return trackEnabled;
    }

    public final boolean getTrackPressed() {
        return trackPressed;
    }

    public final void setTrackEnabled(boolean v) {
        trackEnabled = v;
        invalidate();
    }

    public final void setTrackPressed(boolean v) {
        trackPressed = v;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth();
        float barHeight = getHeight();
        if (barWidth <= 0.0F || barHeight <= 0.0F) return;

        // The track is 12 dp wide normally and 16 dp while pressed, always centered in the view.
        float w = trackPressed ? 16.0F : 12.0F;
        float trackWidth = DisplayUtils.dpToPx(getContext(), w);
        float trackLeft = (barWidth - trackWidth) / 2.0F;

        fillPaint.setColor(trackEnabled ? trackEnabledColor : trackDisabledColor);
        boolean frag = false;
        buildPillPath(trackLeft, 0.0F, trackWidth, barHeight, trackPath);
        canvas.drawPath(trackPath, fillPaint);

        float highlightHeight = fillRatio * barHeight;
        // The 4 dp minimum stub is shown when progress is above the minimum, or equal to a minimum
        // of at least 1. With min 0 and progress 0 there is no stub, while min 0 with progress 1,
        // or min 2 with progress 2, gets one.
        if (sliderProgress >= sliderMinValue && (sliderProgress > sliderMinValue || sliderMinValue >= 1))
            frag = true;

        float visibleHeight;
        if (frag) {
            float mmax = DisplayUtils.dpToPx(getContext(), 4.0F);
            visibleHeight = Math.max(highlightHeight, mmax);
        } else {
            visibleHeight = highlightHeight;
        }
        // With no fill and no stub, only the background pill is drawn.
        if (visibleHeight <= 0.0F) {
            return;
        }
        if (trackPressed) {
            // While pressed, the white pill is kept at least half the track width plus 14 dp tall.
            // This leaves room for the grip lines, which start 6 dp below its top and span another
            // 6 dp.
            float minVisibleHeight = trackWidth / 2.0F + DisplayUtils.dpToPx(getContext(), 14.0F);
            visibleHeight = Math.max(visibleHeight, minVisibleHeight);
        }

        // The white pill never exceeds the view height, and its top is measured from the bottom.
        visibleHeight = Math.min(barHeight, visibleHeight);
        float highlightTop = barHeight - visibleHeight;
        buildPillPath(trackLeft, highlightTop, trackWidth, visibleHeight, fillPath);
        canvas.drawPath(fillPath, highlightPaint);

        if (!trackPressed) {
            return;
        }

        // This is the x of the track center. Each grip line runs 4 dp to either side of it, and
        // the lines are spaced 3 dp apart.
        float handleLeft = trackLeft + (trackWidth / 2.0F);
        float handleHalfWidth = DisplayUtils.dpToPx(getContext(), 4.0F);
        float handleSpacing = DisplayUtils.dpToPx(getContext(), 3.0F);
        float handleTop = DisplayUtils.dpToPx(getContext(), 6.0F);
        float handleY = highlightTop + handleTop;

        for (int line = 0; line < 3; line = line + 1) {
            canvas.drawLine(handleLeft - handleHalfWidth, handleY, handleLeft + handleHalfWidth, handleY, strokePaint);
            handleY = handleY + handleSpacing;
        }
    }

    /**
     * Replaces outPath with a capsule. Sizes that are zero or negative leave the path empty. When
     * the height is at most the width, it is a rounded rectangle with a radius of half the height.
     * Otherwise it is two semicircles joined by straight sides: for width 36 and height 100, the
     * top arc sits in the box y 0..36, the right side runs down to y 82, and the bottom arc sits
     * in the box y 64..100.
     */
    public final void buildPillPath(float left, float top, float width, float height, Path outPath) {
        outPath.reset();

        if (width <= 0.0F || height <= 0.0F) {
            return;
        }

        float radius = width / 2f;
        if (height <= width) {
            radius = height / 2f;
            trackRect.set(left, top, left + width, top + height);
            outPath.addRoundRect(trackRect, radius, radius, Path.Direction.CW);
            return;
        }

        outPath.moveTo(left, top + radius);
        trackRect.set(left, top, left + width, top + width);
        // The arc starts at 180 degrees and sweeps 180, going from the left side over the top to
        // the right side. The bottom arc starts at 0 and sweeps 180, going from the right side
        // under the bottom back to the left.
        outPath.arcTo(trackRect, 180f, 180f, false);
        outPath.lineTo(left + width, top + height - radius);
        trackRect.set(left, top + height - width, left + width, top + height);
        outPath.arcTo(trackRect, 0f, 180f, false);
        outPath.close();
    }
}
