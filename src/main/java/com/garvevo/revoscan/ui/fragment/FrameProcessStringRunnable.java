/*
 * Posted task that hands a string captured at construction to a FrameProcessFragment. Index 0
 * shows it as tip text; any other index uses it to start a borrow flow for a new marker project.
 */
package com.garvevo.revoscan.ui.fragment;

public final class FrameProcessStringRunnable implements Runnable {
    public final int index;
    public final FrameProcessFragment fragment;
    public final String text;

    public FrameProcessStringRunnable(FrameProcessFragment frameProcessFragment, String str, int index) {
        this.index = index;
        this.fragment = frameProcessFragment;
        this.text = str;
    }

    @Override
    public final void run() {
        // Both branches pass the text unchanged, so a null string is forwarded as is.
        switch (index) {
            case 0:
                this.fragment.showTipText(this.text);
                return;
            default:
                this.fragment.startBorrowFlowNewMarkerProjectForFlow(this.text);
                return;
        }
    }
}
