/*
 * Defers one of three ScanPanelFragment updates as a Runnable: dismissing the shown dialog, the
 * guide-scan callback, or marking the panel connected.
 */
package com.garvevo.revoscan.ui.fragment;

public final class ScanPanelConnectTask implements Runnable {
    public final ScanPanelFragment fragment;
    public final int selector;

    public ScanPanelConnectTask(ScanPanelFragment scanPanelFragment, int i) {
        this.selector = i;
        this.fragment = scanPanelFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                this.fragment.dismissShowDialog();
                return;
            case 1:
                ScanPanelFragment.Companion.onGuideScanShown(this.fragment);
                return;
            default:
                // Selector 2 and any other value set the connected flag to true; no case here sets
                // it back to false.
                this.fragment.setConnected(true);
                return;
        }
    }
}
