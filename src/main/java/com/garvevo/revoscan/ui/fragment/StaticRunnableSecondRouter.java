package com.garvevo.revoscan.ui.fragment;

import kotlin.Unit;

/**
 * Selector 0 calls a static ScanPanelFragment action. Any other value only reads Unit.
 */
public final class StaticRunnableSecondRouter implements Runnable {

    public final int selector;

    public StaticRunnableSecondRouter(int selector) {
        this.selector = selector;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                ScanPanelFragment.sendScanLimitSessionUsed();
                break;
            default:
                // Only reads the static instance, which forces its class to initialize.
                Unit value = Unit.INSTANCE;
                break;
        }
    }
}
