/*
 * Removes the entry for its loading id from the shared LoadingView.SpinnerRegistry.animators
 * collection when the animation ends or is cancelled, so a finished animation no longer stays
 * registered there; start and repeat are ignored.
 */
package com.garvevo.revoscan.view;

import android.animation.Animator;

public final class AnimationIdListener implements Animator.AnimatorListener {

    @Override
    public final void onAnimationCancel(Animator animator) {
        LoadingView.SpinnerRegistry.animators.remove(Integer.valueOf(this.loadingId));
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        LoadingView.SpinnerRegistry.animators.remove(Integer.valueOf(this.loadingId));
    }
    public final void onAnimationRepeat(Animator animator) {}
    public final void onAnimationStart(Animator animator) {}
    public AnimationIdListener(int loadingId) {
        this.loadingId = loadingId;
    }
    public final int loadingId;

}
