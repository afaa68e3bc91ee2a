/*
 * Image view that clips everything it draws to a rounded rectangle and shows its image in
 * greyscale while disabled. Each draw rebuilds the path from the current bounds and radii, clips
 * the canvas with it on every Android version, draws, and then restores the canvas to its saved
 * count so the clip does not reach later drawing.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;


public class RoundImageView extends AppCompatImageView {

    /**
     * A positive uniform radius takes priority over the four per-corner radii.
     */
    public float radius;
    public float topLeftRadius, bottomLeftRadius, topRightRadius, bottomRightRadius;

    public Path clipPath;
    public Paint maskPaint;
    public RectF bounds;

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,0);
        // Index 5 is the uniform radius, and 1, 0, 3, 2 are the top-left, bottom-left, top-right
        // and bottom-right radii, each defaulting to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.garvevo.revoscan.R.styleable.RoundImageView);
        radius = typedArray.getDimension(5, 0);
        typedArray.getBoolean(4, true);
        topLeftRadius = typedArray.getDimension(1, 0);
        bottomLeftRadius = typedArray.getDimension(0, 0);
        topRightRadius = typedArray.getDimension(3, 0);
        bottomRightRadius = typedArray.getDimension(2, 0);
        typedArray.recycle();

        clipPath = new Path();
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public final void draw(Canvas canvas) {
        int sc = canvas.save();

        clipPath.reset();
        // Per-corner radii go in top-left, top-right, bottom-right, bottom-left order, an x and a
        // y value each; when all are zero the path is a plain rectangle and nothing is rounded.
        if (radius > 0) {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        } else {
            if (topLeftRadius > 0 || bottomLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0) {
                clipPath.addRoundRect(bounds, new float[]{topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
            } else {
                clipPath.addRect(bounds, Path.Direction.CW);
            }
        }
        canvas.clipPath(clipPath);
        super.draw(canvas);

        canvas.restoreToCount(sc);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds track the view size and are empty before the first size change.
        bounds.set(0, 0, w, h);
    }

    /**
     * Disabling applies a zero-saturation matrix so the image renders in grey; enabling removes
     * any colour filter, including one set elsewhere.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setColorFilter(null);
        } else {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            setColorFilter(filter);
        }
    }

    /**
     * postInvalidate allows calls from outside the UI thread; a value of 0 falls back to the
     * per-corner radii.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        postInvalidate();
    }
}
