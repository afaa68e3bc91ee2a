/*
 * When an animation on a CaptchaView ends, posts a CodedActionRunnable with code 6 for that view
 * to the application's main handler after 300 ms; start, repeat and cancel do nothing.
 */
package app.ui.overlay;

import android.animation.Animator;
import android.os.Handler;

import app.ui.actions.CodedActionRunnable;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.view.CaptchaView;

public final class CaptchaDismissListener implements Animator.AnimatorListener {
    public final CaptchaView view;

    public CaptchaDismissListener(CaptchaView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // Nothing is posted while App.currentInstance or the main handler is null, so the end is
        // then ignored.
        if (App.currentInstance != null) {
            Handler handler = BaseApplication.instance.mainHandler;
            if (handler != null) {
                handler.postDelayed(new CodedActionRunnable(view, 6), 300L);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
