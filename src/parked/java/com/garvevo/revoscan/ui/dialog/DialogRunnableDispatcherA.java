package com.garvevo.revoscan.ui.dialog;

/**
 * Runnable whose selector picks one of six dialog actions. The target must match the class cast in
 * that selector's branch.
 */
public final class DialogRunnableDispatcherA implements Runnable {
    public final Object target;
    public final int selector;

    public DialogRunnableDispatcherA(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any selector other than 0 to 4 runs the ProcessDialog branch, so existing numbers must
        // stay as they are when cases are added.
        switch (this.selector) {
            case 0: CloudIsolationDialog$startDetect$1.dismissProgressDialog((CloudIsolationDialog) this.target); return;
            case 1: CloudRepeatCheckDialog$startDetect$1.dismissProgressDialog((CloudRepeatCheckDialog) this.target); return;
            case 2: DepthRangeDialog.applyScanParams((DepthRangeDialog) this.target); return;
            case 3: DialogUtil.showDialogDelayed((ConfirmDialog) this.target); return;
            case 4: DownloadDialog.dismissAfterSuccess((DownloadDialog) this.target); return;
            default: ProcessDialog.dismissIfShowing((ProcessDialog) this.target); return;
        }
    }
}
