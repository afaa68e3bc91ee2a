/*
 * A speed picker in which a thumb image and a text label slide sideways along a white baseline. A
 * curved bump is drawn around the thumb. setSpeed clamps the speed and moves both the thumb and
 * the label relative to baseLeft. dispatchDraw then draws the line and bump from wherever the
 * thumb is, on top of the children. Touch handling and layout callbacks come from the listeners
 * attached in the constructor. Six seek bars redraw the view and print their progress into
 * detailText.
 */
package com.garvevo.revoscan.ble.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garvevo.revoscan.R;

import widget.layout.SpeedTouchListener;
import widget.layout.SpeedLayoutListener;

import app.common.LogUtil;
import app.display.DisplayUtils;

public class SpeedSelectView extends FrameLayout {
    public TextView speedText;
    public int speed;// 18 - 90

    public View touchView;
    public ImageView seekbarImage;
    public View contentLayout;
    public Paint linePaint;

    public static final int BASE_OFFSET = 0;
    public boolean isLayoutDone = false;
    /**
     * This 280 dp width is spread over the 72-unit speed range in setSpeed.
     */
    public final int maxWidth;

    public SpeedSelectView(@NonNull Context context) {
        super(context);
        maxWidth = DisplayUtils.dpToPx(getContext(), 280);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 2));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_select, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        touchView = view.findViewById(R.id.touchView);
        seekbarImage = view.findViewById(R.id.ivSeekbar);
        contentLayout = view.findViewById(R.id.layoutContent);
        speedText = view.findViewById(R.id.tvSpeed);

        touchView.setOnTouchListener(new SpeedTouchListener(this));

        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new SpeedLayoutListener(this));

        // These lookups search the inflated content. Every id must exist there, because each
        // result is used below without a null check.
        detailText = findViewById(R.id.tvDetail);
        seekBar1X = findViewById(R.id.sb_1_x);
        seekBar2X = findViewById(R.id.sb_2_x);
        seekBar2Y = findViewById(R.id.sb_2_y);
        seekBarLeftControlX = findViewById(R.id.sb_left_control_x);
        seekBarLeftControlY = findViewById(R.id.sb_left_control_y);
        seekBarCenterControlY = findViewById(R.id.sb_center_control_y);

        // All six seek bars share one listener.
        seekBar1X.setOnSeekBarChangeListener(seekListener);
        seekBar2X.setOnSeekBarChangeListener(seekListener);
        seekBar2Y.setOnSeekBarChangeListener(seekListener);
        seekBarLeftControlX.setOnSeekBarChangeListener(seekListener);
        seekBarLeftControlY.setOnSeekBarChangeListener(seekListener);
        seekBarCenterControlY.setOnSeekBarChangeListener(seekListener);
    }

    public void setSpeed(int speed) {
        this.speed = Math.min(90, Math.max(18, speed));
        // Speed 54 leaves the thumb at baseLeft, and higher speeds move it left. If maxWidth is
        // 840 px, speed 72 gives 18 * 840 / 72 = 210, so leftMargin = baseLeft - 210; speed 18
        // moves it 420 px right.
        int offset = (int) ((this.speed - 54) * (1f * maxWidth / (72)));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekbarImage.getLayoutParams();
        layoutParams.leftMargin = baseLeft - offset;
        seekbarImage.setLayoutParams(layoutParams);
        speedText.setText(this.speed + "s/r");

        // The label gets the same margin so it stays lined up with the thumb.
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) speedText.getLayoutParams();
        layoutParams2.leftMargin = baseLeft - offset;

        LogUtil.info("=================" + offset);
        speedText.setLayoutParams(layoutParams2);
    }

    @Override
    public final void dispatchDraw(@NonNull Canvas canvas) {
        // The children are drawn first, so the lines are drawn over them.
        super.dispatchDraw(canvas);

        Context context = getContext();
        // These dp sizes are converted to pixels on every draw.
        int baseYDp = 54;
        int arcPaddingDp = 27;
        int padding2Dp = 22;
        int cyposDp = -13;
        int leftControlDp = -11;
        int control1YDp = 1;
        int centerControlDp = 14;

        int baseY = DisplayUtils.dpToPx(context, baseYDp);
        int arcPadding = DisplayUtils.dpToPx(context, arcPaddingDp);
        int padding2 = DisplayUtils.dpToPx(context, padding2Dp);
        int cypos = DisplayUtils.dpToPx(context, cyposDp);
        int leftControl = DisplayUtils.dpToPx(context, leftControlDp);
        int control1Y = DisplayUtils.dpToPx(context, control1YDp);
        int centerControl = DisplayUtils.dpToPx(context, centerControlDp);

        // paddingRight is where the bump ends, arcPadding to the right of the thumb.
        int paddingRight = (int) (seekbarImage.getX() + seekbarImage.getWidth() + arcPadding);
        // The straight left part stops arcPadding before the thumb, where the bump begins.
        canvas.drawLine(0, baseY, (int) (seekbarImage.getX() - arcPadding), baseY, linePaint);
        // curved bump around the seekbar thumb
        Path path = new Path();
        // The first curve rises to padding2 left of the thumb's centre at baseY + cypos. The
        // second curve uses an absolute y of centerControl, not one offset by baseY, to reach the
        // mirrored point. The third curve drops back to the baseline.
        path.moveTo(seekbarImage.getX() - arcPadding, baseY);
        path.quadTo(seekbarImage.getX() + leftControl, baseY + control1Y,
                    seekbarImage.getX() + seekbarImage.getWidth() / 2f - padding2,
                    baseY + cypos);

        path.quadTo(seekbarImage.getX() + seekbarImage.getWidth() / 2f,
                    centerControl,
                    seekbarImage.getX() + seekbarImage.getWidth() / 2f + padding2,
                    baseY + cypos);

        // This restarts the path at the second curve's end point, so the third curve continues
        // without a visible join.
        path.moveTo(seekbarImage.getX() + seekbarImage.getWidth() / 2f + padding2,
                baseY + cypos);
        path.quadTo(seekbarImage.getX() + seekbarImage.getWidth() - leftControl, baseY + control1Y,
                    paddingRight,
                    baseY);
        canvas.drawPath(path, linePaint);
        // The straight right part runs from the bump to the view's full width.
        canvas.drawLine(paddingRight, baseY, getWidth(), baseY, linePaint);
    }

    public int getSpeed() {
        return speed;
    }

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Redraws the view and lists every seek bar's current progress in detailText, one per
            // line.
            invalidate();
            String builder = "" +
                    "\n sb_1_x:" +
                    seekBar1X.getProgress() + "\n sb_2_x:" +
                    seekBar2X.getProgress() + "\n sb_2_y:" +
                    seekBar2Y.getProgress() + "\n sb_left_control_x:" +
                    seekBarLeftControlX.getProgress() + "\n sb_left_control_y:" +
                    seekBarLeftControlY.getProgress() + "\n sb_center_control_y:" +
                    seekBarCenterControlY.getProgress();
            detailText.setText(builder);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public TextView detailText;
    public SeekBar seekBar1X;
    public SeekBar seekBar2X;
    public SeekBar seekBar2Y;
    public SeekBar seekBarLeftControlX;
    public SeekBar seekBarLeftControlY;
    public SeekBar seekBarCenterControlY;

    /**
     * baseLeft is the left margin used for speed 54; setSpeed offsets from it, and it is 0 until
     * assigned.
     */
    public int baseLeft;
}
