/*
 * Draws a crosshair at the view's center whose arm length depends on a region passed in from
 * outside, plus a translucent white copy of each arm shifted by one dp as a shadow.
 * setCanvasRegion stores the region and requests a redraw; until it is called the region is empty
 * and both lines have zero length.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.common.LogUtil;
import app.display.DisplayUtils;
import app.common.LogUtil;

public class CameraGuideLine extends View {
    /**
     * Field initializers run before the constructor body, so both colors are set when the
     * constructor builds the paints.
     */
    public int lineColor = Color.parseColor("#0091FF");
    public Paint linePaint;
    public float lineOffset;
    public Paint shadowPaint;
    public int shadowColor = Color.parseColor("#26FFFFFF");
    public RectF region = new RectF();

    /**
     * A null region is ignored and the previous one kept; otherwise its edges are logged and
     * copied into the float rectangle.
     */
    public void setCanvasRegion(Rect canvasRegion) {
        if (canvasRegion != null) {
            StringBuilder sb = new StringBuilder("====================");
            sb.append(canvasRegion.left).append(",");
            sb.append(canvasRegion.top).append(",");
            sb.append(canvasRegion.right).append(",");
            LogUtil.info(sb.append(canvasRegion.bottom).toString());
            this.region.set(canvasRegion.left, canvasRegion.top, canvasRegion.right, canvasRegion.bottom);
            postInvalidate();
        }
    }

    public CameraGuideLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lineOffset = DisplayUtils.dpToPx(getContext(), 1.0f);
        Paint paint = new Paint();
        this.linePaint = paint;
        paint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.0f));
        this.linePaint.setColor(this.lineColor);
        Paint paint2 = new Paint();
        this.shadowPaint = paint2;
        paint2.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 1.0f));
        this.shadowPaint.setColor(this.shadowColor);
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float min = Math.min(this.region.width(), this.region.height());
        // The cross spans a third of the region's shorter side but is centered on the view, not on
        // the region. With a 300x600 region in a 400x800 view, crossSize is 100, so the horizontal
        // arm runs from x 150 to 250 at y 400 and the vertical arm from y 350 to 450 at x 200.
        float crossSize = min / 3.0f;
        float divisor = 2;
        float startX = (width / 2.0f) - (crossSize / divisor);
        float centerY = height / 2.0f;
        float endX = (crossSize / divisor) + (width / 2.0f);
        canvas.drawLine(startX, centerY, endX, centerY, this.linePaint);
        float startY = centerY - (crossSize / divisor);
        float endY = (crossSize / divisor) + centerY;
        float centerX = width / 2.0f;
        canvas.drawLine(centerX, startY, centerX, endY, this.linePaint);
        // Shadow lines are shifted by lineOffset, downward for the horizontal arm and rightward
        // for the vertical one, and reuse the same start and end points as the blue arms.
        canvas.drawLine(startX, centerY + this.lineOffset, endX, centerY + this.lineOffset, this.shadowPaint);
        float shadowX = centerX + this.lineOffset;
        canvas.drawLine(shadowX, startY, shadowX, endY, this.shadowPaint);
    }
}
