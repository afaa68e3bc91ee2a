/*
 * Click listener for a ScanPanelFragment that forwards the view. Kind 0 goes to turntable control,
 * kind 1 goes to a Companion finish listener built for this click only, and any other kind goes to
 * the static right-click handler.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ScanPanelThirdClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final ScanPanelFragment fragment;

    public ScanPanelThirdClickDispatcher(ScanPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: fragment.onTurnTableControlClick(v); break;
            case 1: new ScanPanelFragment.Companion.FinishClickListener(fragment).onClick(v); break;
            default: ScanPanelFragment.onScanPanelRightClick16(fragment, v);
        }
    }
}
