package com.garvevo.revoscan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/**
 * A finger's tap for the tests: a down and an up at the centre of a control, sent to its window as
 * the screen sends them, so the tap lands on whatever is drawn there (a control that is covered or
 * of no size is not reached, unlike with performClick). A control below the fold of a scrolling
 * panel is scrolled to first.
 */
public final class Touch {
    private Touch() {
    }

    public static void tap(View control) {
        shadowOf(Looper.getMainLooper()).idle(); // a pending layout first
        // A control below the fold of a scrolling panel is scrolled to, as the user would.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown: " + control, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            control.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle(); // the click is posted
    }

    /** Steps through the first-use guide laid over a screen (2 s after it opened), as a new user does. */
    public static void throughTheGuide(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        View next;
        for (int i = 0; i < 3 && (next = screen.getWindow().getDecorView().findViewById(R.id.btnNext)) != null; i++) {
            tap(next);
        }
    }
}
