package com.garvevo.revoscan.ui.fragment;

/**
 * {@link Runnable} that runs one of the {@link FrameProcessFragment} tasks,
 * chosen by {@code kind}.
 */
public final class FrameProcessRunDispatcher implements Runnable {

    public final int kind;
    public final FrameProcessFragment fragment;

    public FrameProcessRunDispatcher(FrameProcessFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: fragment.backToModelLibFromDetail(); break;
            // Any kind but 0 continues the scan, so a mistyped kind runs this rather than failing.
            default: fragment.continueScanFromFlow();
        }
    }
}
