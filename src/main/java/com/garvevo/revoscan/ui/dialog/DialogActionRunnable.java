/*
 * Wraps one dialog action in a Runnable, picked by the which code given at construction. target is
 * cast to the dialog type that code expects, so a mismatched pair throws ClassCastException only
 * when run() executes.
 */
package com.garvevo.revoscan.ui.dialog;

public final class DialogActionRunnable implements Runnable {
    public final int which;
    public final Object target;

    public DialogActionRunnable(Object obj, int i) {
        this.which = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.which) {
            case 0:
                ProcessingDialog progress = ((MeshIsolationDialog) this.target).getHandleProgressDialog();
                // A null progress dialog is skipped rather than dismissed.
                if (progress != null) progress.dismiss();
                return;
            case 1:
                ((MeshSimplifyDialog) this.target).stopProgressAndDismiss();
                return;
            case 2:
                ProcessingDialog.dispatchProgressAbort((ProcessingDialog) this.target);
                return;
            default:
                RenameDialog.showKeyboard((RenameDialog) this.target);
                return;
        }
    }
}
