package com.garvevo.revoscan.ui.fragment;

/**
 * Runs static ScanPanelFragment actions that need no instance. Selectors 0 and 1 are explicit and
 * anything else calls clearBackScanPage.
 */
public final class StaticRunnableRouter implements Runnable {

    public final int selector;

    public StaticRunnableRouter(int selector) {
        this.selector = selector;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0:
                StopGlobalMarkerScanKt.notifyScanStopped();
                break;
            case 1:
                ScanPanelFragment.resetScanStatusHandler();
                break;
            default:
                ScanPanelFragment.clearBackScanPage();
                break;
        }
    }
}
