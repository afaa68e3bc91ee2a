/*
 * Outline provider that gives a view rounded corners of a fixed radius. All four corners are
 * rounded below API 30, and only the bottom ones from API 30 on.
 */
package com.garvevo.revoscan.view;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CornerOutlineProvider extends ViewOutlineProvider {
    public final int radius;

    public CornerOutlineProvider(int radius) {
        this.radius = radius;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View v, Outline outline) {
        int l = 0;
        int t = 0;
        int r = 0;
        int b = 0;
        Rect viewRect = new Rect();
        // The outline size comes from the globally visible rectangle, so a view that is partly off
        // screen or clipped gets an outline only as large as its visible part.
        v.getGlobalVisibleRect(viewRect);
        outline.setRoundRect(new Rect(l, t, viewRect.right - viewRect.left - r, viewRect.bottom - viewRect.top - b), this.radius);
        // Outline.setPath exists only from API 30; below that level, the four-corner round rect
        // set above stays in place.
        if (Build.VERSION.SDK_INT >= 30) {
            // Only the bottom corners are rounded
            Path path = new Path();
            RectF bounds = new RectF(r, r, viewRect.right - viewRect.left - r, viewRect.bottom - viewRect.top - b);
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left. Zeros
            // in the first four entries leave the top corners square.
            float[] fArr = new float[8];
            fArr[0] = 0.0f;
            fArr[1] = 0.0f;
            fArr[2] = 0.0f;
            fArr[3] = 0.0f;
            fArr[4] = this.radius;
            fArr[5] = this.radius;
            fArr[6] = this.radius;
            fArr[7] = this.radius;
            Path.Direction direction = Path.Direction.CW;
            path.addRoundRect(bounds, fArr, direction);
            outline.setPath(path);
        }
    }
}
