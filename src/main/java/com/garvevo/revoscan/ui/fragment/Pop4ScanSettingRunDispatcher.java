package com.garvevo.revoscan.ui.fragment;

/**
 * {@link Runnable} that runs one of the {@link Pop4ScanSettingFragment} tasks,
 * chosen by {@code kind}.
 */
public final class Pop4ScanSettingRunDispatcher implements Runnable {

    public final int kind;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingRunDispatcher(Pop4ScanSettingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Only kind 0 runs the init-view task; every other value refits the scan setting panel
        // layout.
        if (kind == 0) fragment.openOnScanTab(fragment);
        else fragment.fitScanSettingPanelLayout();
    }
}
