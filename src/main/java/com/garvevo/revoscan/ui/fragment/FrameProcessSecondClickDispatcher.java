/*
 * Click listener for a FrameProcessFragment that ignores the clicked view: kind 0 calls the
 * exit-release handler, and any other kind moves to the next project.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class FrameProcessSecondClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final FrameProcessFragment fragment;

    public FrameProcessSecondClickDispatcher(FrameProcessFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: fragment.onExitReleaseClick(); break;
            default: fragment.onNextProjectClicked();
        }
    }
}
