package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Holds no fragment; kind picks a static handler and the type the value is cast to.
 */
public final class MainFragmentSecondChangeDispatcher implements Observer {

    public final int kind;

    public MainFragmentSecondChangeDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: ProcessMainFragment.requestRenderWithLog((Void) value); break;
            case 1: ScanMainFragment.onRenderRequested((Void) value); break;
            case 2: ScanPanelFragment.onVoidObserved((Void) value); break;
            default: ShareFragment.onNodeListChanged((List) value);
        }
    }
}
