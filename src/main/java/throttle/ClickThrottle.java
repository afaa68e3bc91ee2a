package throttle;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.view.View;

import app.ui.handlers.ViewEnableRunnable;

/**
 * Keeps a view from being clicked again too soon: the view is disabled and enabled again once
 * the given time has passed. isAvailable tells whether the code runs in the app's main process.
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

    /**
     * True in the main process, the one named after the package. When the process is not listed
     * among the running ones it counts as the main process.
     */
    public static boolean isAvailable(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }
}
