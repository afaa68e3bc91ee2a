/*
 * Posted task that calls back into a FrameProcessFragment according to its construction index.
 * Index 1 runs the fragment's back-press handling, while 0, 2 and every other value call
 * exitSelfProcess, so only index 1 behaves differently.
 */
package com.garvevo.revoscan.ui.fragment;

public final class FrameProcessRunnable implements Runnable {
    public final int index;
    public final FrameProcessFragment fragment;

    public FrameProcessRunnable(FrameProcessFragment frameProcessFragment, int index) {
        this.index = index;
        this.fragment = frameProcessFragment;
    }

    @Override
    public final void run() {
        // Giving index 3 its own behaviour needs a new case, because default also covers every
        // unmatched value.
        switch (index) {
            case 0:
                this.fragment.exitSelfProcess();
                return;
            case 1:
                this.fragment.handleBackPress();
                return;
            case 2:
                this.fragment.exitSelfProcess();
                return;
            default:
                this.fragment.exitSelfProcess();
                return;
        }
    }
}
