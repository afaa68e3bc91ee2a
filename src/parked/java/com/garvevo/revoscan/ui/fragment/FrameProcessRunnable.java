package com.garvevo.revoscan.ui.fragment;

/**
 * Deferred action on FrameProcessFragment. Index 1 handles a back press, 0 and 2 pick exit paths,
 * and every value above 2 takes the end-flow exit.
 */
public final class FrameProcessRunnable implements Runnable {
    public final int index;
    public final FrameProcessFragment fragment;

    public FrameProcessRunnable(FrameProcessFragment frameProcessFragment, int index) {
        this.index = index;
        this.fragment = frameProcessFragment;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                FrameProcessFragment.exitSelfProcessOnFinish(this.fragment);
                return;
            case 1:
                FrameProcessFragment.handleBackPress(this.fragment);
                return;
            case 2:
                FrameProcessFragment.exitSelfProcessAfterMarkerScan(this.fragment);
                return;
            default:
                FrameProcessFragment.exitSelfProcessAfterEndFlow(this.fragment);
                return;
        }
    }
}
