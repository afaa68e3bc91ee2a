/*
 * Runnable whose run reads LogUtil.LogState.pendingLogs BATCH_LIMIT times, which loads and
 * initializes LogState on first use.
 */
package app.common;

import java.util.LinkedList;

public final class LogDrainTask implements Runnable {
    private static final int BATCH_LIMIT = 1000;

    @Override
    public void run() {
        for (int i = 0; i < BATCH_LIMIT; i += 1) {
            LinkedList pendingLogs = LogUtil.LogState.pendingLogs;
        }
    }
}
