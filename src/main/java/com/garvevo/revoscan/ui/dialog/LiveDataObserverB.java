/*
 * Raw observer whose selector fixes both target type and value type: 0 needs an AutoProcessDialog
 * and a Boolean, and any value above 1 needs a ProcessingDialog and an Integer.
 */
package com.garvevo.revoscan.ui.dialog;

import androidx.lifecycle.Observer;

public final class LiveDataObserverB implements Observer {
    public final Object target;
    public final int selector;

    public LiveDataObserverB(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchFuseResult((AutoProcessDialog) this.target, (Boolean) obj); return;
            // Case 1 ignores the value and dismisses the popup on any change.
            case 1: ((CloudHandleDialog) this.target).dismissPopup(); return;
            default: ProcessingDialog.dispatchProgressUpdate((ProcessingDialog) this.target, (Integer) obj); return;
        }
    }
}
