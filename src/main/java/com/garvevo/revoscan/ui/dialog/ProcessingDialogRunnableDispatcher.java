/*
 * Deferred close for a ProcessingDialog: selector 0 runs the after-error close, and any other
 * value runs the after-state close; both are static helpers taking the dialog.
 */
package com.garvevo.revoscan.ui.dialog;

public final class ProcessingDialogRunnableDispatcher implements Runnable {
    public final ProcessingDialog dialog;
    public final int selector;

    public ProcessingDialogRunnableDispatcher(ProcessingDialog dialog, int selector) {
        this.selector = selector;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: ProcessingDialog.dispatchCloseAfterError(this.dialog); return;
            default: ProcessingDialog.dispatchCloseAfterState(this.dialog); return;
        }
    }
}
