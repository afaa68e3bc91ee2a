/*
 * Routes scan-panel clicks to five actions by the selector fixed at construction. The actions are
 * opening the connection guide, entering the model library, two nested listeners, and finishing
 * the scan.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.revoscan.ui.activity.LandAgentActivity;

public final class ScanPanelClickListener implements View.OnClickListener {
    public final int selector;
    public final ScanPanelFragment fragment;

    public ScanPanelClickListener(ScanPanelFragment scanPanelFragment, int i) {
        this.selector = i;
        this.fragment = scanPanelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                // requireContext throws IllegalStateException if the fragment is not attached when
                // the click arrives.
                LandAgentActivity.gotoFragment(this.fragment.requireContext(), ConnectGuideFragment.class);
                return;
            case 1:
                ScanPanelFragment.enterModelLib(this.fragment);
                return;
            case 2:
                // Builds a new nested listener on every click and forwards the view, so nothing
                // carries from one click to the next through this path.
                new ScanPanelFragment.Companion.ClearPlaneClickListener(this.fragment).onClick(view);
                return;
            case 3:
                new ScanPanelFragment.Companion.ScanMiddleClickListener(this.fragment).onClick(view);
                return;
            // Selector 4 and any unlisted value run onFinishScanClick.
            default:
                this.fragment.onFinishScanClick(view);
                return;
        }
    }
}
