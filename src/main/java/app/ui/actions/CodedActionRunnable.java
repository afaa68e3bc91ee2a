package app.ui.actions;

import android.animation.ObjectAnimator;

import app.ui.overlay.KeyRingPopupController;

import com.garvevo.revoscan.view.CaptchaView;

/**
 * kind picks the delayed step: 6 shows the captcha cursor again after it was hidden (the blink
 * loop), 7 dismisses the key-ring popup once it has faded out.
 */
public final class CodedActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public CodedActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7) {
            ((KeyRingPopupController) target).dismissPopup();
            return;
        }
        ObjectAnimator animator = ((CaptchaView) target).showCursorAnimator;
        if (animator != null) {
            animator.start();
        }
    }
}
