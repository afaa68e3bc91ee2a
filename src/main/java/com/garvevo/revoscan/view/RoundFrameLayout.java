/*
 * Frame layout that trims its drawing to a rounded rectangle sized to the view. buildClipPath
 * rebuilds the shape from the current bounds and radii on every call. dispatchDraw always applies
 * the shape to the children, while draw applies it to the whole view, background included, only
 * when clipEnabled is set. From Android P the canvas is clipped to the path; below P the content
 * goes into an offscreen layer and the path is then drawn over it with the DST_OUT paint.
 */
package com.garvevo.revoscan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


public class RoundFrameLayout extends FrameLayout {

    /**
     * A positive uniform radius takes priority over the four per-corner radii.
     */
    public float radius;
    public float topLeftRadius, bottomLeftRadius, topRightRadius, bottomRightRadius;
    public boolean clipEnabled;

    public Path clipPath;
    public Paint maskPaint;
    public RectF bounds;

    public RoundFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        // Index 5 is the uniform radius, 4 the clip flag (default true), and 1, 0, 3, 2 the
        // top-left, bottom-left, top-right and bottom-right radii, each defaulting to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.garvevo.revoscan.R.styleable.RoundImageView);
        radius = typedArray.getDimension(5, 0);
        clipEnabled = typedArray.getBoolean(4, true);
        topLeftRadius = typedArray.getDimension(1, 0);
        bottomLeftRadius = typedArray.getDimension(0, 0);
        topRightRadius = typedArray.getDimension(3, 0);
        bottomRightRadius = typedArray.getDimension(2, 0);
        typedArray.recycle();
        clipPath = new Path();
        // Inverse fill only below P, where the path covers the area outside the shape; from P the
        // path goes to clipPath and keeps its normal fill so the inside is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        }
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new RectF();
        // DST_OUT with the inverse-filled path clears already drawn pixels outside the rounded
        // rect, which cuts the corners on the layer path.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            canvas.save();
            canvas.clipPath(buildClipPath());
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            // The layer confines the erase to the pixels of this view, so content already on the
            // canvas underneath is not cleared.
            canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.drawPath(buildClipPath(), maskPaint);
            canvas.restore();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void draw(Canvas canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (clipEnabled) {
                canvas.save();
                canvas.clipPath(buildClipPath());
                super.draw(canvas);
                canvas.restore();
            } else {
                super.draw(canvas);
            }
        } else {
            if (clipEnabled) {
                canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
                super.draw(canvas);
                canvas.drawPath(buildClipPath(), maskPaint);
                canvas.restore();
            } else {
                super.draw(canvas);
            }
        }
    }
    /**
     * Radii go in top-left, top-right, bottom-right, bottom-left order, an x and a y value each.
     * Example: radius 0 with only topLeftRadius 8 rounds just that corner; all zero gives a plain
     * rectangle, so nothing is cut.
     */
    public final Path buildClipPath() {
        clipPath.reset();
        if (radius > 0) {
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        } else {
            if (topLeftRadius > 0 || bottomLeftRadius > 0 || topRightRadius > 0 || bottomRightRadius > 0) {
                clipPath.addRoundRect(bounds, new float[]{topLeftRadius, topLeftRadius,
                        topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
                        bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
            } else {
                clipPath.addRect(bounds, Path.Direction.CW);
            }
        }
        return clipPath;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds follow the view size and stay empty until the first size change.
        bounds.set(0, 0, w, h);
    }

    /**
     * postInvalidate lets this be called from outside the UI thread; 0 falls back to the
     * per-corner radii.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        postInvalidate();
    }
}
