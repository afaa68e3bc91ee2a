/*
 * Shows a loading image that spins forever while the view is attached to a window. Attaching calls
 * startSpin and detaching calls stopSpin. Each running animator is kept in a field and also
 * recorded in a static weak map under the view's id.
 */
package com.garvevo.revoscan.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvevo.revoscan.R;

import java.util.WeakHashMap;

public class LoadingView extends FrameLayout {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.ic_loading);
        addView(imageView);
    }

    public static final class SpinnerRegistry {
        /**
         * Keyed by view id, so views sharing an id replace each other's entry; each view
         * cancels its own animator in stopSpin.
         */
        public static WeakHashMap<Integer, ObjectAnimator> animators = new WeakHashMap<>();
    }

    private ObjectAnimator spinAnimator;

    public final void startSpin() {
        // A spin already running (attaching starts one) is cancelled first, so none is left behind.
        stopSpin();
        final int viewId = getId();
        // One full turn takes 1.5 s at constant speed, and a repeat count of -1 keeps it going
        // until it is cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", new float[]{0.0f, 359.0f});
        int infinity = -1;
        animator.setRepeatCount(infinity);
        animator.setDuration(1500L);
        animator.addListener(new AnimationIdListener(viewId));
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        // The animator is recorded only after it starts. Any earlier entry under the same id is
        // replaced.
        SpinnerRegistry.animators.put(getId(), animator);
        spinAnimator = animator;
    }

    public final void stopSpin() {
        ObjectAnimator animator = spinAnimator;
        if (animator != null) {
            animator.cancel();
            spinAnimator = null;
            // The registry entry is removed only if it still holds this view's animator, so
            // another view with the same id keeps its own entry.
            if (SpinnerRegistry.animators.get(getId()) == animator) {
                SpinnerRegistry.animators.remove(getId());
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpin();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpin();
    }
}
