package nordevik.ui;

import app.livedata.SharedEventHub;

/**
 * Posts an actionLayoutChanged event, whose value is always null.
 */
public final class ClearStatusOnStopRunnable implements Runnable {
    @Override
    public final void run() {
        SharedEventHub appViewModel = SharedEventHub.appViewModel;
        SharedEventHub.actionLayoutChanged.postValue(null);
    }
}
