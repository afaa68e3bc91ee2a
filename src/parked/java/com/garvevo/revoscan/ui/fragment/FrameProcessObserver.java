package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Index 0 expects a List payload. Any other index casts to Void, which succeeds only when the
 * value is null.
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
                FrameProcessFragment.selectProjectFromList(this.fragment, (List) obj);
                return;
            default:
                FrameProcessFragment.onMarkerScanRequested(this.fragment, (Void) obj);
                return;
        }
    }
}
