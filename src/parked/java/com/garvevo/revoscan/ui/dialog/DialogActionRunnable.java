package com.garvevo.revoscan.ui.dialog;

/**
 * Runs one dialog callback chosen by which. Any value other than 0 to 2 falls through to the
 * RenameDialog case, and target must match that case's dialog class.
 */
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
                MeshIsolationDialog$startDetect$1.invoke$lambda$3((MeshIsolationDialog) this.target);
                return;
            case 1:
                MeshSimplifyDialog$initView$3$1.run$lambda$0((MeshSimplifyDialog) this.target);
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
