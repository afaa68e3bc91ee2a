package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Click listener that routes to one of the {@link FrameProcessFragment}
 * click handlers, chosen by {@code kind}.
 */
public final class FrameProcessClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final FrameProcessFragment fragment;

    public FrameProcessClickDispatcher(FrameProcessFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: fragment.onBackClick(); break;
            // Every kind except 0 moves to the previous project; there is no case for rejecting an
            // unknown kind.
            default:
                fragment.onPreviousProjectClicked();
        }
    }
}
