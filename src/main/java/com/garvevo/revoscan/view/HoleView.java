/*
 * Fills its whole canvas with the color given to setBackgroudColor and works out an 8 dp padding
 * inside that fill.
 */
package com.garvevo.revoscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import app.display.DisplayUtils;

public class HoleView extends View {
    public int backgroundColor;

    public HoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroudColor(int color) {
        // This only stores the color. Nothing is invalidated here, so the new color appears on the
        // next draw.
        backgroundColor = color;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.drawColor(backgroundColor);
        float padding = DisplayUtils.dpToPx(getContext(), 8.0f);
        throw null;
    }
}
