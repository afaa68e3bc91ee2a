/*
 * Deferred actions picked by selector; any value of 3 or more runs the processing dialog's
 * progress-done step.
 */
package com.garvevo.revoscan.ui.dialog;

public final class DialogRunnableDispatcherE implements Runnable {
    public final Object target;
    public final int selector;

    public DialogRunnableDispatcherE(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: ((LoadingDialog) this.target).dismiss(); return;
            // Both arguments are fixed here: true and a label string that the handler receives
            // unchanged.
            case 1: ((DepthCameraSettingHandle) this.target).applyDepthGainFromScanParams(true, "showCameraInfo+100ms"); return;
            case 2: ((NewGroupDialog) this.target).focusNameInput(); return;
            default: ProcessingDialog.dispatchProgressDone((ProcessingDialog) this.target); return;
        }
    }
}
