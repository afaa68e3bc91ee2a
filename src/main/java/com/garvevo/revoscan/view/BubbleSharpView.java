/*
 * Draws a filled, anti-aliased triangle that spans the whole view and points toward one side, like
 * the pointer of a tip bubble. Direction and color come from XML attributes at construction and
 * can be changed later through setters, each of which schedules a redraw. onDraw rebuilds the
 * single reused path on every pass from the current size and direction.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.garvevo.revoscan.R;

public class BubbleSharpView extends View {
    public int color;
    /**
     * Holds lowercase side names that are matched against the switch in onDraw. setDirection
     * writes the enum constant's name, so the enum constants and the case labels must keep the
     * same spelling.
     */
    public String direction;
    public Paint paint;
    public Path path = new Path();

    public enum Direction {
        left,
        top,
        right,
        bottom
    }

    public BubbleSharpView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleSharpView);
        // Styleable index 1 is read as the direction text and index 0 as the fill color, which
        // falls back to the tip-bubble color resource; the typed array is recycled once both are
        // read.
        this.direction = ta.getString(1);
        this.color = ta.getColor(0, context.getColor(R.color.color_tip_bubble));
        ta.recycle();
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(0, PorterDuff.Mode.DST);
        // The path is a field, so it must be reset before each rebuild or the previous triangle
        // would remain in it.
        this.path.reset();
        // Triangle pointing towards the chosen side; "top" and unknown names point up
        switch (this.direction == null ? "" : this.direction) {
            // Example for a 20x10 view: the apex sits at (0,5) on the left edge, and the base runs
            // down the right edge from (20,0) to (20,10).
            case "left":
                this.path.moveTo(width, 0.0f);
                this.path.lineTo(0.0f, height / 2.0f);
                this.path.lineTo(width, height);
                this.path.lineTo(width, 0.0f);
                break;
            case "right":
                this.path.moveTo(0.0f, 0.0f);
                this.path.lineTo(width, height / 2.0f);
                this.path.lineTo(0.0f, height);
                this.path.lineTo(0.0f, 0.0f);
                break;
            case "bottom":
                this.path.moveTo(0.0f, 0.0f);
                this.path.lineTo(width / 2.0f, height);
                this.path.lineTo(width, 0.0f);
                this.path.lineTo(0.0f, 0.0f);
                break;
            default:
                this.path.moveTo(0.0f, height);
                this.path.lineTo(width / 2.0f, 0.0f);
                this.path.lineTo(width, height);
                this.path.lineTo(0.0f, height);
                break;
        }
        canvas.drawPath(this.path, this.paint);
    }

    public void setDirection(Direction direction) {
        this.direction = direction.name();
        // postInvalidate may be called from a thread other than the UI thread, unlike invalidate.
        postInvalidate();
    }

    public void setColor(int color) {
        this.color = color;
        this.paint.setColor(color);
        postInvalidate();
    }
}
