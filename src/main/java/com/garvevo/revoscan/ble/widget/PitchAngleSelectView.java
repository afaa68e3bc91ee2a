/*
 * Lets the user pick a pitch angle by dragging a thumb image along a circular arc. A dashed line
 * runs from the bottom centre of the view to the thumb. PitchTouchListener turns horizontal drags
 * into arc angles and passes them to positionIndicator. setAngle takes a displayed angle and
 * converts it back to arc degrees first. Both paths read the radius and centerX fields, which stay
 * 0 until something assigns them.
 */
package com.garvevo.revoscan.ble.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.garvevo.revoscan.R;

import app.display.DisplayUtils;

import app.common.LogUtil;

import widget.layout.PitchAngleLayoutListener;

public class PitchAngleSelectView extends FrameLayout {
    public View touchView;
    public ImageView seekbarImage;
    public View contentLayout;
    public Paint dashPaint;

    /**
     * The same ratio scales arc degrees to displayed degrees (multiply) and back (divide).
     */
    private static final float ANGLE_TIMES = 90 / 78f;
    public float angle;
    public boolean isLayoutDone = false;

    public interface SelectAngleListener {
        void onAngleChanged();
    }

    public PitchAngleSelectView(@NonNull Context context) {
        super(context);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));
        PathEffect effects = new DashPathEffect(new float[]{10, 10}, 0);
        dashPaint.setPathEffect(effects);//设置画笔样式为虚线

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pitch_angle_select, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        touchView = view.findViewById(R.id.touchView);
        seekbarImage = view.findViewById(R.id.ivSeekbar);
        contentLayout = view.findViewById(R.id.layoutContent);

        touchView.setOnTouchListener(new PitchTouchListener(this));

        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new PitchAngleLayoutListener(this));
    }

    public final void positionIndicator(float angle) {
        // The arc angle is scaled and rounded, and only results within [-30, 30] move the thumb;
        // any other call changes nothing. An arc angle of 26 gives exactly 30 and is accepted; 27
        // gives 31.15, which rounds to 31 and is ignored.
        int roundedAngle = (int) Math.rint(angle * ANGLE_TIMES);
        if (roundedAngle >= -30 && roundedAngle <= 30) {
            LogUtil.info("===================" + angle + ", " + roundedAngle);
            float scaledAngle = roundedAngle;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekbarImage.getLayoutParams();
            // place the thumb on the arc of the given radius
            int x = (int) (radius * Math.sin(Math.toRadians(scaledAngle / ANGLE_TIMES)));
            // y is how far the arc drops below its top at horizontal offset x. With radius 200 and
            // x 100, y = 200 - 173.2, which truncates to 26.
            int y = (int) (radius - Math.sqrt(radius * radius - x * x));
            // The thumb is placed relative to centerX, 22 dp below the arc point.
            layoutParams.leftMargin = centerX + x;
            layoutParams.topMargin = y + DisplayUtils.dpToPx(getContext(), 22);

            seekbarImage.setLayoutParams(layoutParams);

            // The stored value is the rounded displayed angle, not the arc angle passed in.
            this.angle = scaledAngle;
        }
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle =  angle;
        // this.angle keeps the raw value only if positionIndicator rejects it; otherwise it is
        // replaced by the rounded one.
        positionIndicator(angle / ANGLE_TIMES);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The line is drawn before the children, so the thumb covers its end. It runs from 6 dp
        // above the bottom centre to a point 10 dp right of the thumb's centre.
        canvas.drawLine(getWidth() / 2f,
                getHeight() - DisplayUtils.dpToPx(getContext(), 6),
                seekbarImage.getX() + seekbarImage.getWidth() / 2f + DisplayUtils.dpToPx(getContext(), 10),
                seekbarImage.getY() + seekbarImage.getHeight() / 2f,
                dashPaint);

        super.dispatchDraw(canvas);
    }

    /**
     * Both are pixel values read by positionIndicator and PitchTouchListener.
     */
    public int radius;
    public int centerX;
    public void setOnAngleChangeListener(SelectAngleListener listener) {

    }
}
