/*
 * Robolectric test that a guide bubble anchored on a fragment's button adds one view to the
 * window's decor view and that its next button removes it. A later request with the same label
 * adds nothing, even from a new GuideManager instance.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvevo.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class GuideManagerTest {

    /**
     * Bare fragment whose only content is the button the guide points at, added at 200 by 100.
     */
    public static class PanelFragment extends Fragment {
        Button btnStart;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(requireContext());
            btnStart = new Button(requireContext());
            root.addView(btnStart, 200, 100);
            return root;
        }
    }

    @Test
    public void aGuideBubbleShowsOnceForItsLabel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PanelFragment fragment = new PanelFragment();
        // commitNow attaches the fragment and creates its view at once, so btnStart exists before
        // show is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The bubble is counted as one extra decor child, measured against this count.
        int before = decor.getChildCount();

        GuideManager.SingletonHolder.INSTANCE.show(fragment, fragment.btnStart, null, "guide_start_scan",
                "Tap to start the scan", 4, new Rect(), null);
        // Runs the work show posted to the main looper, so the count includes the bubble.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, decor.getChildCount());

        // Next closes it.
        decor.getChildAt(decor.getChildCount() - 1).findViewById(com.garvevo.revoscan.R.id.btnNext).performClick();
        assertEquals(before, decor.getChildCount());

        // Asked again, here or after a restart (the label is kept in the settings), it stays away.
        new GuideManager().show(fragment, fragment.btnStart, null, "guide_start_scan",
                "Tap to start the scan", 4, new Rect(), null);
        // Idled again so anything the second show posted would already have been added.
        shadowOf(Looper.getMainLooper()).idle();
        // The count is unchanged because the label stored by the first bubble blocks the second.
        assertEquals(before, decor.getChildCount());
    }
}
