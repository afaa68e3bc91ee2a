/*
 * Runnable that performs one deferred action picked by kind, with target cast to the class that
 * kind needs. Kinds 0 and 1 act directly on a view or a step host, and kinds 2 to 4 call static
 * activity methods. Any other kind starts a CaptchaView's cursor-hiding animator.
 */
package app.ui.handlers;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;

import com.garvevo.revoscan.logic.PipelineSteps;
import com.garvevo.revoscan.ui.activity.DLModelActivity;
import com.garvevo.revoscan.ui.activity.ScanActivity;
import com.garvevo.revoscan.ui.activity.SplashActivity;
import com.garvevo.revoscan.view.CaptchaView;

public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    
    public DelayedActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void run() {
        switch (kind) {
            // Kind 0 only needs target to be a View; it restores full opacity.
            case 0:
                ((View) target).setAlpha(1.0f);
                break;
            case 1:
                // target must be a StepHost, or the cast throws.
                PipelineSteps.StepHost host = (PipelineSteps.StepHost) target;
                Log.d("Monitor", "进入条件 B 状态");
                // Reports state 0 to the host after logging under the Monitor tag.
                host.onStateChanged(0);
                break;
            case 2:
                DLModelActivity.onExitProcessRequested((DLModelActivity) target);
                break;
            case 3:
                ScanActivity.handleStopBackground((ScanActivity) target);
                break;
            case 4:
                SplashActivity.runDelayedTask((SplashActivity) target);
                break;
            default:
                CaptchaView captchaView = (CaptchaView) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(captchaView, "this$0");
                ObjectAnimator animator = captchaView.hideCursorAnimator;
                // A null animator is skipped, so this runnable may run before the animator exists.
                if (animator != null) {
                    animator.start();
                    break;
                }
                break;
        }
    }
}
