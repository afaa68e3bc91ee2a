/*
 * Deferred dialog actions chosen by selector: 0 dismisses a loading dialog, 1 ends a mesh
 * smoothing progress, 2 and 3 hand a ConfirmDialog and a DownloadDialog to static helpers, and 4
 * or any unlisted value closes a ProcessingDialog after it finishes.
 */
package com.garvevo.revoscan.ui.dialog;

public final class DialogRunnableDispatcherD implements Runnable {
    public final Object target;
    public final int selector;

    public DialogRunnableDispatcherD(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: ((LoadingDialog) this.target).dismiss(); return;
            case 1: ((MeshSmoothDialog) this.target).finishProgress(); return;
            case 2: DialogUtil.showCameraFailDelayed((ConfirmDialog) this.target); return;
            case 3: DownloadDialog.dismissAfterFailure((DownloadDialog) this.target); return;
            default: ProcessingDialog.dispatchCloseAfterFinish((ProcessingDialog) this.target); return;
        }
    }
}
