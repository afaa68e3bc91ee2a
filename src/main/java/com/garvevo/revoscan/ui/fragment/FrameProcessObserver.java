package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Index 0 expects a List payload. Any other index takes a bare signal and does not read the
 * value.
 */
public final class FrameProcessObserver implements Observer {
    public final int index;
    public final FrameProcessFragment fragment;

    public FrameProcessObserver(FrameProcessFragment frameProcessFragment, int index) {
        this.index = index;
        this.fragment = frameProcessFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (index) {
            case 0:
                this.fragment.selectProjectFromList((List) obj);
                return;
            default:
                this.fragment.onMarkerScanRequested();
                return;
        }
    }
}
