package util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.WeakHashMap;

/**
 * Turns a view (e.g. a refresh icon) round and round while something is running.
 */
public final class AnimUtil {
    public static final WeakHashMap<View, ObjectAnimator> animators = new WeakHashMap<>();

    private AnimUtil() {
    }

    /**
     * One turn every 1.5 s until stopRotate; a view already turning keeps its animation.
     */
    public static void startRotate(View view) {
        if (animators.containsKey(view)) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0.0f, 359.0f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setDuration(1500L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animators.put(view, animator);
    }

    public static void stopRotate(View view) {
        ObjectAnimator animator = animators.remove(view);
        if (animator != null) {
            animator.cancel();
            view.setRotation(0.0f);
        }
    }
}
