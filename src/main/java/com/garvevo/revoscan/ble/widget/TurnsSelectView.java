/*
 * A picker for 1 to 10 turns. It draws a baseline with ten evenly spaced ticks labelled 1 to 10
 * across the width minus 14 dp of padding on each side. setTurns clamps the value and puts the
 * thumb centerX plus (turns - 1) tick gaps from the left. Touch and layout handling come from the
 * listeners attached in the constructor; itemWidthOf gives other classes the private tick spacing.
 */
package com.garvevo.revoscan.ble.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.garvevo.revoscan.R;

import widget.layout.TurnsTouchListener;
import widget.layout.TurnsLayoutListener;

import app.display.DisplayUtils;

public class TurnsSelectView extends FrameLayout {
    public View touchView;
    public ImageView seekbarImage;
    public View contentLayout;
    public Paint linePaint;
    public Paint textPaint;
    public int turns;
    public boolean isLayoutDone = false;
    /**
     * centerX is the thumb's left margin for one turn; it is 0 until assigned.
     */
    public int centerX;

    public TurnsSelectView(@NonNull Context context) {
        super(context);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtils.dpToPx(getContext(), 16));
        textPaint.setTextAlign(Paint.Align.CENTER);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_turns_select, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        touchView = view.findViewById(R.id.touchView);
        seekbarImage = view.findViewById(R.id.ivSeekbar);
        contentLayout = view.findViewById(R.id.layoutContent);

        touchView.setOnTouchListener(new TurnsTouchListener(this));

        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new TurnsLayoutListener(this));
    }

    public static int itemWidthOf(TurnsSelectView view) {
        return view.getItemWidth();
    }

    public int getTurns() {
        return turns;
    }

    private int getPaddingHorizontal() {
        return DisplayUtils.dpToPx(getContext(), 14);
    }
    private int getTotalWidth() {
        // Before layout the width is 0, so this result is negative.
        return getWidth() - getPaddingHorizontal() * 2;// minus left/right padding
    }

    private int getItemWidth() {
        // Ten ticks make nine gaps. Integer division drops the remainder: a width of 1000 px with
        // 42 px padding gives 916 / 9 = 101.
        return getTotalWidth() / 9;
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        Context context = getContext();
        int paddingLeft = getPaddingHorizontal();
        int totalWidth = getTotalWidth();
        int baseY = DisplayUtils.dpToPx(getContext(), 54);
        int itemWidth = getItemWidth();
        int tickHeight = DisplayUtils.dpToPx(context, 6);
        int tickOffset = DisplayUtils.dpToPx(context, 1);
        int textOffset = DisplayUtils.dpToPx(context, 36);
        // The baseline runs 1.5 dp past the total width.
        canvas.drawLine(paddingLeft, baseY, totalWidth + paddingLeft + DisplayUtils.dpToPx(context, 1.5f), baseY, linePaint);
        // Indices 0 to 9 draw ten ticks, each shifted 1 dp right and labelled index + 1 below the
        // line.
        for (int index = 0; index <= 9; index++) {
            float x = paddingLeft + itemWidth * index + tickOffset;
            canvas.drawLine(x, baseY - tickHeight, x, baseY, linePaint);
            canvas.drawText(String.valueOf(index + 1), x, baseY + textOffset, textPaint);
        }
        // The children are drawn last, so the thumb sits on top of the ticks.
        super.dispatchDraw(canvas);
    }

    public void setTurns(int turns) {
        // Out-of-range input is clamped. With turns 4 and an item width of 101, left = 303, so
        // leftMargin = centerX + 303.
        this.turns = Math.min(10, Math.max(1, turns));
        int left = (int) ((this.turns - 1) * (float) getItemWidth());
        // The cast needs the thumb's parent to hand out FrameLayout params.
        LayoutParams layoutParams = (LayoutParams) seekbarImage.getLayoutParams();
        layoutParams.leftMargin = centerX + left;
        seekbarImage.setLayoutParams(layoutParams);
    }
}
