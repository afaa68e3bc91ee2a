/*
 * LiveData observer for ScanPanelFragment that, by selector, applies scan settings, handles frame
 * point requests, handles key-up, runs the clear-plane prompt, refreshes text or updates trace
 * status.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.R;

public final class ScanPanelObserverThirdRouter implements Observer {

    public final int selector;
    public final ScanPanelFragment target;

    public ScanPanelObserverThirdRouter(ScanPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                target.applyScanSettingUpdate(target, (Void) value);
                break;
            case 1:
                target.handleFramePointScanRequest(target, (Boolean) value);
                break;
            case 2:
                target.onKeyUp((Void) value);
                break;
            case 3:
                // Selector 3 ignores the value and replays a click on the clear-plane button by
                // passing that view to a new listener. requireView throws if the fragment has no
                // view, and a missing id yields null.
                new ScanPanelFragment.Companion.ClearPlanePromptClickListener(target).onClick(target.requireView().findViewById(R.id.btnClearPlanePrompt));
                break;
            case 4:
                target.onRefreshTexts((Void) value);
                break;
            default:
                ScanPanelFragment.Companion.onTraceStatusChanged(target, (Boolean) value);
                break;
        }
    }
}
