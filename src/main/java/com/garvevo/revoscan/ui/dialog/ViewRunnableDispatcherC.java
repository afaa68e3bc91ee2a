/*
 * Deferred reset of a view to full opacity; both branches set alpha 1.0, so the selector does not
 * change the result.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class ViewRunnableDispatcherC implements Runnable {
    public final View view;
    public final int selector;

    public ViewRunnableDispatcherC(View view, int selector) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: this.view.setAlpha(1.0f); return;
            default: this.view.setAlpha(1.0f); return;
        }
    }
}
