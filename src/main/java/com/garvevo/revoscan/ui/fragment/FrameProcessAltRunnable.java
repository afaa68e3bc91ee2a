/*
 * Posted task bound to a FrameProcessFragment, with its action chosen by the index fixed at
 * construction. Indexes 0 and 1 both call exitSelfProcess; any other value starts the marker scan
 * from the flow.
 */
package com.garvevo.revoscan.ui.fragment;

public final class FrameProcessAltRunnable implements Runnable {
    public final int index;
    public final FrameProcessFragment fragment;

    public FrameProcessAltRunnable(FrameProcessFragment frameProcessFragment, int index) {
        this.index = index;
        this.fragment = frameProcessFragment;
    }

    @Override
    public final void run() {
        // Only 0 and 1 exit, so 2, negatives and larger values all start the marker scan.
        switch (index) {
            case 0:
                this.fragment.exitSelfProcess();
                return;
            case 1:
                this.fragment.exitSelfProcess();
                return;
            default:
                this.fragment.startMarkerScanFromFlow();
                return;
        }
    }
}
