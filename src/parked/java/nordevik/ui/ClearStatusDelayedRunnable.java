package nordevik.ui;

import app.livedata.SharedEventHub;
import app.viewmodel.AppViewModel;

/**
 * Posts an actionLayoutChanged event, whose value is always null.
 */
public final class ClearStatusDelayedRunnable implements Runnable {
    @Override
    public final void run() {
        AppViewModel appViewModel = SharedEventHub.appViewModel;
        SharedEventHub.actionLayoutChanged.postValue(null);
    }
}
