/*
 * Restores a root view's alpha later, through ModelInfoDialog for selector 0 and through
 * ModelSortDialog for any other value.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class ViewRunnableDispatcherB implements Runnable {
    public final View view;
    public final int selector;

    public ViewRunnableDispatcherB(View view, int selector) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: ModelInfoDialog.restoreRootAlpha(this.view); return;
            default: ModelSortDialog.restoreRootAlpha(this.view); return;
        }
    }
}
