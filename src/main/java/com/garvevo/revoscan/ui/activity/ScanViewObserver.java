/*
 * Routes LiveData values for ScanViewActivity by the type fixed at construction: type 0 feeds the
 * loading handler and every other value feeds bindColorSwitchState.
 */
package com.garvevo.revoscan.ui.activity;

import androidx.lifecycle.Observer;

public final class ScanViewObserver implements Observer {
    // Selects which handler this observer forwards to.
    public final int type;
    public final ScanViewActivity activity;

    public ScanViewObserver(ScanViewActivity scanViewActivity, int i) {
        this.type = i;
        this.activity = scanViewActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                ScanViewActivity.onLoadingChanged(this.activity, (Boolean) obj);
                return;
            // Both branches cast to Boolean, so any source observed here must emit a Boolean or
            // null.
            default:
                ScanViewActivity.bindColorSwitchState(this.activity, (Boolean) obj);
                return;
        }
    }
}
