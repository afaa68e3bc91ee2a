/*
 * Posts one of two ScanPanelFragment actions as a Runnable. Selector 0 runs the right-switch
 * action, and any other value shows the model library image through showModelLibImageInner.
 */
package com.garvevo.revoscan.ui.fragment;

public final class ScanPanelTask implements Runnable {
    public final ScanPanelFragment fragment;
    public final int selector;

    public ScanPanelTask(ScanPanelFragment scanPanelFragment, int i) {
        this.selector = i;
        this.fragment = scanPanelFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                ScanPanelFragment.Companion.onScanPanelRightSwitchAction(this.fragment);
                return;
            default:
                ScanPanelFragment.showModelLibImageInner(this.fragment);
                return;
        }
    }
}
