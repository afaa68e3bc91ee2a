/*
 * Removes its view's entry from the shared ImageAnimators.animators map when the animation ends or
 * is cancelled, so the map no longer keeps a finished animator for that view. Start and repeat
 * events do nothing.
 */
package app.display;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

public final class AnimatorCancelListener implements Animator.AnimatorListener {
    public final View view;

    public AnimatorCancelListener(ImageView imageView) {
        this.view = imageView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        ImageAnimators.animators.remove(this.view);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ImageAnimators.animators.remove(this.view);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
