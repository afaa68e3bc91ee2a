/*
 * Holds a final index and a reference to the fragment it was built with. A posted instance
 * therefore acts on that fragment in whatever state it is in when the task runs.
 */
package com.garvevo.revoscan.ui.fragment;

/**
 * Posted task for Pop4ScanSettingFragment. Index 0 calls scheduleScanSettingPanelLayout; any other index
 * runs handlePanelRevealReady.
 */
public final class Pop4ScanSettingRunnable implements Runnable {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingRunnable(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void run() {
        // Negative or larger indexes are not rejected; they run the reveal-ready handler exactly
        // as 1 does.
        switch (index) {
            case 0:
                this.fragment.scheduleScanSettingPanelLayout();
                return;
            default:
                this.fragment.handlePanelRevealReady();
                return;
        }
    }
}
