/*
 * Turns touches on PitchAngleSelectView's touch area into thumb drags. A press inside the thumb's
 * bounds starts a drag and records the press x and the thumb's left margin. Each later move works
 * out where that margin would be, measured from owner.centerX. It converts this to an arc angle
 * with asin and passes it to positionIndicator, which keeps only angles in its range.
 */
package com.garvevo.revoscan.ble.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.common.LogUtil;

public final class PitchTouchListener implements View.OnTouchListener {
    public final PitchAngleSelectView owner;
    public boolean dragging;
    public int downX;
    public int startMargin;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Trace: start margin 250, centerX 200 and a 30 px move give x = 80; with
                    // radius 160, asin(0.5) is 30°. positionIndicator scales that to about 35,
                    // which is out of range, so the thumb stays where it was.
                    int xDistance = (int) event.getX() - downX;
                    int moveMargin = startMargin + xDistance;
                    int x = moveMargin - owner.centerX;
                    // The ratio is held within [-1, 1], so past the radius the thumb stays at the
                    // arc's edge. If radius and x are both 0, asin yields NaN, which rounds to 0.
                    double radians = Math.asin(Math.max(-1.0, Math.min(1.0, x * 1.0 / owner.radius)));
                    double angle = Math.toDegrees(radians);
                    // The thumb stops at the last accepted angle because positionIndicator ignores
                    // values outside its range.
                    owner.positionIndicator((float) angle);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The flag is reset on every press, so a press outside the thumb cannot continue
                // an earlier drag.
                dragging = false;
                LogUtil.info("===================");
                if (event.getX() >= owner.seekbarImage.getLeft() && event.getX() <= owner.seekbarImage.getRight() &&
                        event.getY() >= owner.seekbarImage.getTop() && event.getY() <= owner.seekbarImage.getBottom()) {
                    dragging = true;
                    downX = (int) event.getX();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.seekbarImage.getLayoutParams();
                    startMargin = layoutParams.leftMargin;
                    LogUtil.info("===================");
                }
                // Every press is consumed, so move events keep arriving even when no drag has
                // started.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    LogUtil.info("===================");
                }
                break;
        }
        // Moves and releases are consumed only while dragging. dragging stays true after a release
        // until the next press resets it.
        return dragging;
    }

    public PitchTouchListener(PitchAngleSelectView owner) {
        this.owner = owner;
    }
}
