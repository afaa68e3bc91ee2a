/*
 * Observer for Void values, so only null passes the cast; it forwards to AutoProcessDialog for
 * selector 0 and to a ProcessDialog otherwise.
 */
package com.garvevo.revoscan.ui.dialog;

import androidx.lifecycle.Observer;

import base.BaseDialog;

public final class LiveDataObserverC implements Observer {
    public final BaseDialog holder;
    public final int selector;

    public LiveDataObserverC(BaseDialog holder, int selector) {
        this.selector = selector;
        this.holder = holder;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchMeshStarted((AutoProcessDialog) this.holder, (Void) obj); return;
            // The delegate observer is fetched anew on each change, not cached.
            default: ((ProcessDialog) this.holder).getFuseStartObserver().onChanged((Void) obj); return;
        }
    }
}
