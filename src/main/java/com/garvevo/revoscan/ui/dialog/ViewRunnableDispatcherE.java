/*
 * Deferred view reveal chosen by selector: 0 goes through the big turn control dialog's helper,
 * and any other value goes through the scan template select dialog's helper.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class ViewRunnableDispatcherE implements Runnable {
    public final View view;
    public final int selector;

    public ViewRunnableDispatcherE(View view, int selector) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: BigTurnControlDialog.showViewFully(this.view); return;
            default: ScanTemplatelSelectDialog.showOpaque(this.view); return;
        }
    }
}
