package anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.FragmentTransaction;

/**
 * The animation the app's panels and share pages run when shown or removed: an opened fragment
 * slides in from the right, a closed one slides back out to the right. Other transitions run no
 * animation.
 */
public final class FragmentAnimations {
    private static final long DURATION_MILLIS = 300L;

    private FragmentAnimations() {
    }

    public static Animation create(Context context, int transit, boolean enter) {
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            return slide(1f, 0f);
        }
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            return slide(0f, 1f);
        }
        return null;
    }

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(DURATION_MILLIS);
        return animation;
    }
}
