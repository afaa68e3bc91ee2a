package com.garvevo.revoscan.ui.fragment;

import app.livedata.SharedEventHub;
import com.garvevo.module.render.OgreNative;

/**
 * {@link Runnable} without a receiver that runs a static task, chosen by {@code kind}.
 */
public final class MainResumeRunDispatcher implements Runnable {

    public final int kind;

    /**
     * Holds no receiver, so every task is static.
     */
    public MainResumeRunDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: OgreNative.requestRender(); break;
            case 1: SharedEventHub.loadingState.getValue().postValue(false); break;
            // Any kind other than 0 and 1 requests a render after layout.
            default: ScanMainFragment.requestRenderAfterLayout();
        }
    }
}
