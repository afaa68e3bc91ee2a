/*
 * Deferred view opacity step: selector 0 sets alpha 1.0 directly, 1 delegates to the fuse tip
 * dialog, and any other value delegates to the scan template info dialog's helper.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class ViewRunnableDispatcherD implements Runnable {
    public final View view;
    public final int selector;

    public ViewRunnableDispatcherD(View view, int selector) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: this.view.setAlpha(1.0f); return;
            case 1: FuseOptimizeTipDialog.showViewFully(this.view); return;
            default: ScanTemplatelInfoDialog.showOpaque(this.view); return;
        }
    }
}
