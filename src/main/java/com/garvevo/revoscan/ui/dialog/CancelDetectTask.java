package com.garvevo.revoscan.ui.dialog;

/**
 * Runs the cancel-detect step selected by {@code action} on the given loading dialog.
 */
public final class CancelDetectTask implements Runnable {
    /**
     * 0 selects the isolation dialog's step. Every other value, including negatives, runs the
     * repeat-check step.
     */
    public final int action;
    public final LoadingDialog dialog;

    public CancelDetectTask(LoadingDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
