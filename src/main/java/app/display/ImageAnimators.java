/*
 * Keeps at most one ObjectAnimator per view in a weak-keyed map, so entries disappear once their
 * view is garbage collected. cancelAnimation stops and drops a view's animator if it has one.
 */
package app.display;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import java.util.WeakHashMap;

public final class ImageAnimators {
    public static final WeakHashMap<View, ObjectAnimator> animators = new WeakHashMap<>();

    public static void cancelAnimation(ImageView imageView) {
        ObjectAnimator objectAnimator = animators.get(imageView);
        if (objectAnimator != null) {
            objectAnimator.cancel();
            animators.remove(imageView);
        }
    }
}
