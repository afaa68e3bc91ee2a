package com.garvevo.revoscan.ui.dialog;

public final class DialogRunnableDispatcherB implements Runnable {
    public final Object target;
    public final int selector;

    public DialogRunnableDispatcherB(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only selector 0 dismisses the smoothing progress. Any other value resets the pitch angle
        // and needs an NordeVikControlDialog target.
        switch (this.selector) {
            case 0: ((CloudSmoothDialog) this.target).dismissProgressDialog(); return;
            default: ((NordeVikControlDialog) this.target).handleResetPitch(); return;
        }
    }
}
