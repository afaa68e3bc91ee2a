/*
 * Raw LiveData observer for an AutoProcessDialog that casts each value by selector. Selector 0
 * expects Void, so only null passes the cast; any other selector expects an Integer. A value of
 * another type throws ClassCastException.
 */
package com.garvevo.revoscan.ui.dialog;

import androidx.lifecycle.Observer;

public final class LiveDataObserverA implements Observer {
    public final AutoProcessDialog dialog;
    public final int selector;

    public LiveDataObserverA(AutoProcessDialog dialog, int selector) {
        this.selector = selector;
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchFuseStarted(this.dialog, (Void) obj); return;
            default: AutoProcessDialog.dispatchProgressChanged(this.dialog, (Integer) obj); return;
        }
    }
}
