/*
 * Posted task whose untyped target is read by index. For 0 it must be a Runnable handed to
 * DoExitReleaseJob's hideAndRun; otherwise it must be a FrameProcessFragment whose tip runnable is
 * run.
 */
package com.garvevo.revoscan.ui.fragment;

public final class UiRunnableDispatcher implements Runnable {
    /**
     * Cast only when run executes, so a target of the wrong type fails then and not at
     * construction.
     */
    public final Object target;
    public final int index;

    public UiRunnableDispatcher(Object obj, int index) {
        this.index = index;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                DoExitReleaseJob.INSTANCE.hideAndRun((Runnable) this.target);
                return;
            default:
                ((FrameProcessFragment) this.target).getTipRunnable().run();
                return;
        }
    }
}
