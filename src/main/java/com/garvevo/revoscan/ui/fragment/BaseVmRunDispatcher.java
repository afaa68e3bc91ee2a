package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.bean.ConnectInfo;

/**
 * {@link Runnable} that calls a fragment handler with a captured argument;
 * {@code kind} selects the fragment type, the argument type and the handler.
 */
public final class BaseVmRunDispatcher implements Runnable {

    public final BaseVmFragment fragment;
    public final Object arg;
    public final int kind;

    /**
     * fragment and arg must both match the types the case for kind casts to; a mismatch only fails
     * when run() executes.
     */
    public BaseVmRunDispatcher(BaseVmFragment fragment, Object arg, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ((ScanPanelFragment) fragment).doScanOrTakePicClick((View) arg); break;
            case 1: ((ProcessPanelFragment) fragment).showTipMessageView(
                    (String) arg); break;
            // Kinds other than 0 and 1 expect a ScanPanelFragment and a ConnectInfo.
            default: ((ScanPanelFragment) fragment).onDeviceConnectRouted(
                    (ConnectInfo) arg); break;
        }
    }
}
