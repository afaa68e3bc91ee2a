/*
 * Touch-driven overlay that outlines a square metering area with a blue rounded stroke.
 * moveMeteringRect places that square inside boundsRect around a given point and schedules a
 * redraw. onDraw draws nothing until the square has both width and height.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.display.DisplayUtils;

import app.ui.overlay.CameraMeteringTouchListener;

public class CameraMeteringView extends View {
    public int color;
    public int cornerRadius;
    public Paint paint;
    public RectF meteringRect = new RectF();
    public RectF outerRect = new RectF();
    public RectF boundsRect = new RectF();
    public RectF tempRect = new RectF();
    /**
     * Field initializers run after the View constructor, so getContext() is already available
     * here.
     */
    public int strokeWidth = DisplayUtils.dpToPx(getContext(), 1.0f);

    public interface MeteringChangeListener {
        void onMeteringChanged();
    }

    // Centers a square of half the bounds' shorter side on the point, kept inside the bounds
    public static void moveMeteringRect(CameraMeteringView view, float x, float y, boolean notifyChange) {
        // Example: bounds (0,0,400,200) give size 100 and halfSize 50. A touch at (380,20) yields
        // left min(max(0,330),300)=300 and top min(max(0,-30),100)=0, so the square is
        // (300,0,400,100). An empty boundsRect gives a zero-sized square, which onDraw skips.
        float size = Math.min(view.boundsRect.width(), view.boundsRect.height()) / 2.0f;
        float halfSize = size / 2.0f;
        float left = Math.min(Math.max(view.boundsRect.left, x - halfSize), view.boundsRect.right - size);
        float top = Math.min(Math.max(view.boundsRect.top, y - halfSize), view.boundsRect.bottom - size);
        RectF rectF = view.meteringRect;
        rectF.left = left;
        rectF.top = top;
        rectF.right = left + size;
        rectF.bottom = top + size;
        view.postInvalidate();
    }

    public void setOnMeteringROIChangeListener(MeteringChangeListener changeListener) {
    }

    public CameraMeteringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cornerRadius = DisplayUtils.dpToPx(getContext(), 4.0f);
        this.color = Color.parseColor("#0091FF");
        Paint paint = new Paint();
        this.paint = paint;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setColor(this.color);
        setOnTouchListener(new CameraMeteringTouchListener(this));
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero width or height means no square has been placed yet, as before the first move, so
        // nothing is drawn.
        if (this.meteringRect.width() == 0.0f) {
            return;
        }
        if (this.meteringRect.height() == 0.0f) {
            return;
        }
        canvas.drawRoundRect(this.meteringRect, this.cornerRadius, this.cornerRadius, this.paint);
    }
}
