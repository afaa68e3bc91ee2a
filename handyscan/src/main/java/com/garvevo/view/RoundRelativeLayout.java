/*
 * Builds a rounded-rectangle path matching the view's full bounds each time the size changes, and
 * applies it as a canvas clip around the drawing of the children. The clip is saved and restored
 * in the same pass, so the layout's own background and anything drawn after the children are not
 * clipped.
 */
package com.garvevo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose content is clipped to a rectangle with rounded corners.
 */
public class RoundRelativeLayout extends RelativeLayout {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8 is in dp and is converted to pixels: at density 2.0 the corner radius is 16 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
        // Clears the will-not-draw flag that ViewGroups set by default.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without the reset, addRoundRect would append to the old outline, and the previous size's
        // shape would stay in the clip.
        path.reset();
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The saved count lets the clip be undone exactly, so it does not leak into drawing after
        // this view.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
