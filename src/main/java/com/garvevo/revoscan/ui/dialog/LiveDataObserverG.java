/*
 * Observer for Boolean results sent to one of three dialogs chosen by selector: 0 goes to
 * AutoProcessDialog's texture handler, 1 to the ProcessDialog's mesh result observer, fetched at
 * each change, and any other value to ProcessingDialog. A null Boolean passes the cast unchanged.
 */
package com.garvevo.revoscan.ui.dialog;

import androidx.lifecycle.Observer;

import base.BaseDialog;

public final class LiveDataObserverG implements Observer {
    public final BaseDialog holder;
    public final int selector;

    public LiveDataObserverG(BaseDialog holder, int selector) {
        this.selector = selector;
        this.holder = holder;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchTextureResult((AutoProcessDialog) this.holder, (Boolean) obj); return;
            case 1: ((ProcessDialog) this.holder).getMeshResultObserver().onChanged((Boolean) obj); return;
            default: ProcessingDialog.dispatchFinishChange((ProcessingDialog) this.holder, (Boolean) obj); return;
        }
    }
}
