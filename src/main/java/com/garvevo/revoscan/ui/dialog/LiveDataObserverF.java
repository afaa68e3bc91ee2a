/*
 * Observer dispatching by selector: 0 gives a Void value, which casts only when null, to
 * AutoProcessDialog. Selector 1 dismisses a MeshHandleDialog whatever the value, and any other
 * selector passes a Boolean to ProcessingDialog.
 */
package com.garvevo.revoscan.ui.dialog;

import androidx.lifecycle.Observer;

public final class LiveDataObserverF implements Observer {
    public final Object target;
    public final int selector;

    public LiveDataObserverF(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchTextureStarted((AutoProcessDialog) this.target, (Void) obj); return;
            case 1: ((MeshHandleDialog) this.target).dismissDialog(); return;
            default: ProcessingDialog.dispatchStateChange((ProcessingDialog) this.target, (Boolean) obj); return;
        }
    }
}
