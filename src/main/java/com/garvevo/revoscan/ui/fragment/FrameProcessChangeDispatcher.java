package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.ScanProjectInfoBean;

/**
 * {@link Observer} that routes to one of the {@link FrameProcessFragment}
 * observer handlers, chosen by {@code kind}.
 */
public final class FrameProcessChangeDispatcher implements Observer {
    public final FrameProcessFragment fragment;
    public final int kind;

    public FrameProcessChangeDispatcher(FrameProcessFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: fragment.onSubProjectChanged((ScanProjectInfoBean) value); break;
            // Any kind but 0 lands here; the value is a bare signal and is not read.
            default: fragment.onCaptureRequested(); break;
        }
    }
}
