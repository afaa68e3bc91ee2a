package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;

/**
 * {@link Observer} without a receiver that routes to a static handler of
 * {@link ProcessMainFragment}, {@link ScanMainFragment} or {@link ShareFragment},
 * chosen by {@code kind}.
 */
public final class MainFragmentChangeDispatcher implements Observer {
    public final int kind;

    /**
     * No receiver is held, so the handlers are static and this listener keeps no fragment
     * reachable.
     */
    public MainFragmentChangeDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: ModelProcessSdkProcessor.setHome(); break;
            case 1: ScanMainFragment.onSetHome((Void) value); break;
            default: ShareFragment.onIntegerChanged((Integer) value); break;
        }
    }
}
