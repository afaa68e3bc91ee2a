/*
 * Overlay that fills itself with an inflated scan-frame layout and slides its scan bar from the
 * top toward the bottom in an endless two-second linear loop. startScan needs the view and bar
 * already laid out, because the travel distance comes from their current heights; stopScan cancels
 * a running loop, which hides the bar, and a later startScan restarts the same animator.
 */
package com.garvevo.revoscan.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.garvevo.revoscan.R;

import app.display.DisplayUtils;

public class ScanFrameView extends FrameLayout {

    public View scanBar;

    public ObjectAnimator scanAnimator;

    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View bar = LayoutInflater.from(getContext()).inflate(R.layout.layout_scan_frame, null);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBar = bar.findViewById(R.id.scanBar);
    }

    public final void startScan() {
        // Travel stops 20 dp, converted to pixels, above the bottom edge; e.g. a 600 px frame, a
        // 12 px bar and 20 dp at 60 px give 528 px.
        int height = getHeight() - scanBar.getHeight() - DisplayUtils.dpToPx(getContext(), 20.0F);
        // Built only once, so the distance is fixed by the first call and a later resize does not
        // change it.
        if (scanAnimator == null) {
            scanAnimator = ObjectAnimator.ofFloat(scanBar, "translationY", 0, height);
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setDuration(2000);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    scanBar.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    scanBar.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        scanAnimator.start();
    }

    public final void stopScan() {
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
    }
}
