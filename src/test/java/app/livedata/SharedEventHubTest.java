/*
 * Checks SharedEventHub's static live-data events against a test lifecycle owner held at RESUMED,
 * so observers are active from the moment they register. Posts are delivered through the main
 * looper, so each post is followed by idling Robolectric's main looper before deliveries are
 * counted. The first test shows that a getter and a field, or two differently named fields, reach
 * the same event. The second shows the difference between plain and sticky observers when a value
 * was posted before they registered.
 */
package app.livedata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // App is still parked
public class SharedEventHubTest {

    /**
     * A minimal LifecycleOwner whose registry the test moves between states by hand.
     */
    private static final class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);

        Owner() {
            // Starting at RESUMED makes observers active as soon as they are added.
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void eventPostedThroughTheGetterReachesAnObserverOfTheField() {
        Owner screen = new Owner();
        List<Object> seen = new ArrayList<>();
        // SettingFragment posts getLanguageChanged(); GroupModelFragment observes languageChanged.
        SharedEventHub.languageChanged.observeInFragment(screen, seen::add);

        // Posting through the getter reaches the field's observer, so both name one object; null
        // is an acceptable value for this event.
        SharedEventHub.getLanguageChanged().postValue(null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, seen.size());

        // FramePointSelectActivity posts the picked inner diameter as globalMarkerPickerCreateNew;
        // ScanSettingFragment observes it as newGlobalMarkerRadius.
        List<Integer> radius = new ArrayList<>();
        SharedEventHub.newGlobalMarkerRadius.observeEvent(screen, radius::add);
        // Posted under one name and received under the other, with the value 3 passed through
        // unchanged.
        SharedEventHub.globalMarkerPickerCreateNew.postValue(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, radius.size());
        assertEquals(Integer.valueOf(3), radius.get(0));
    }

    @Test
    public void stickyValueReachesALateObserverOnlyOnce() {
        // Posted before any observer exists, so only an observer that takes the held value can see
        // it.
        SharedEventHub.getState32().postValue(Boolean.TRUE);
        shadowOf(Looper.getMainLooper()).idle();

        Owner screen = new Owner();
        List<Boolean> plain = new ArrayList<>();
        List<Boolean> sticky = new ArrayList<>();
        // The plain observer does not receive the value posted before it registered.
        SharedEventHub.state32.observeInActivity(screen, plain::add);
        // The sticky observer receives the held TRUE once on registering.
        SharedEventHub.state32.observeSticky(screen, sticky::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Dropping to CREATED and back to RESUMED reactivates both observers; the sticky one must
        // not get TRUE a second time.
        screen.registry.setCurrentState(Lifecycle.State.CREATED);
        screen.registry.setCurrentState(Lifecycle.State.RESUMED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, plain.size());
        assertEquals(1, sticky.size());
        assertEquals(Boolean.TRUE, sticky.get(0));

        // A new post reaches both observers, bringing the plain count to 1 and the sticky count to
        // 2.
        SharedEventHub.state32.postValue(Boolean.FALSE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, plain.size());
        assertEquals(2, sticky.size());
    }
}
