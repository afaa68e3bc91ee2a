/*
 * Deferred actions for several dialogs, chosen by selector when run executes. Cases 0 and 1 close
 * a settings dialog's progress dialog, 2 to 4 delegate, and any other value closes a
 * ProcessDialog.
 */
package com.garvevo.revoscan.ui.dialog;

public final class DialogRunnableDispatcherA implements Runnable {
    public final Object target;
    public final int selector;

    public DialogRunnableDispatcherA(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: {
                ProcessingDialog progress = ((CloudIsolationDialog) this.target).getHandleProgressDialog();
                // The progress dialog can be null here, and then nothing is dismissed.
                if (progress != null) progress.dismiss();
                return;
            }
            case 1: {
                ProcessingDialog progress = ((CloudRepeatCheckDialog) this.target).getHandleProgressDialog();
                if (progress != null) progress.dismiss();
                return;
            }
            case 2: ((DepthRangeDialog) this.target).applyScanParams(); return;
            case 3: DialogUtil.showDialogDelayed((ConfirmDialog) this.target); return;
            case 4: DownloadDialog.dismissAfterSuccess((DownloadDialog) this.target); return;
            default: {
                ProcessDialog dialog = (ProcessDialog) this.target;
                // The isShowing check makes a late run on an already closed dialog do nothing.
                if (dialog.isShowing()) dialog.dismiss();
                return;
            }
        }
    }
}
