/*
 * Dismiss listener that keeps no dialog reference: the dismissed dialog arrives as the argument to
 * onDismiss and is passed on. Selector 0 goes to the auto-process handler; any other value goes to
 * the download dialog's observer release.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.DialogInterface;

public final class DismissListenerDispatcherA implements DialogInterface.OnDismissListener {
    public final int selector;

    public DismissListenerDispatcherA(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchDismissed(dialogInterface); return;
            default: DownloadDialog.onDismissReleaseObservers(dialogInterface); return;
        }
    }
}
