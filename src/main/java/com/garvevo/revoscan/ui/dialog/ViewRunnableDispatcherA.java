/*
 * Restores a view's alpha later through one of three dialogs' static helpers, picked by selector;
 * 2 or any unlisted value uses the photo time select dialog.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class ViewRunnableDispatcherA implements Runnable {
    public final View view;
    public final int selector;

    public ViewRunnableDispatcherA(View view, int selector) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: DLModelItemMoreDialog.restoreAlpha(this.view); return;
            case 1: FrameItemMoreDialog.restoreAlpha(this.view); return;
            default: PhotoTimeSelectDialog.dispatchResetViewAlpha(this.view); return;
        }
    }
}
