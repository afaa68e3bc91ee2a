package throttle;

import android.view.View;

import app.ui.handlers.ViewEnableRunnable;

/**
 * Keeps a view from being clicked again too soon: the view is disabled and enabled again once
 * the given time has passed.
 */
public final class ClickThrottle {
    private ClickThrottle() {
    }

    /** Without an interval the one most callers pass, 500 ms, is used. */
    public static void throttle(View view) {
        throttle(view, 500L);
    }

    public static void throttle(View view, long intervalMillis) {
        view.setEnabled(false);
        view.postDelayed(new ViewEnableRunnable(view, 1), intervalMillis);
    }
}
