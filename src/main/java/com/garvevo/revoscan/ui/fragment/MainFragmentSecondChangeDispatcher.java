/*
 * Observer with no fragment reference that acts only through static calls. Kind 0 logs a fixed
 * marker line and requests a native render, kind 1 forwards to ScanMainFragment, kind 2 does
 * nothing, and any other kind passes a List to ShareFragment.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import com.garvevo.module.render.OgreNative;

import java.util.List;

public final class MainFragmentSecondChangeDispatcher implements Observer {

    public final int kind;

    public MainFragmentSecondChangeDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                // The changed value is ignored; the change only triggers the log line and the
                // render request.
                LogUtil.info("========================");
                OgreNative.requestRender();
                break;
            case 1: ScanMainFragment.onRenderRequested((Void) value); break;
            // ScanPanelFragment has no Void observer that leaves the fragment out.
            case 2: break;
            default: ShareFragment.onNodeListChanged((List) value);
        }
    }
}
