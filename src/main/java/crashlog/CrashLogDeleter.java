package crashlog;

import com.garvevo.common.view.LogView;

import java.util.ArrayList;

/**
 * Runs after LogView deleted its crash log file: the crash log lines the view holds are dropped.
 */
public final class CrashLogDeleter implements Runnable {
    public final LogView logView;

    public CrashLogDeleter(LogView logView) {
        this.logView = logView;
    }

    @Override
    public final void run() {
        logView.crashLogLines = new ArrayList<>();
    }
}
