package com.garvevo.revoscan.ui.fragment;

/**
 * Runnable for ScanPanelFragment tasks; kind picks one of four when run() is called.
 */
public final class ScanPanelRunDispatcher implements Runnable {

    public final int kind;
    public final ScanPanelFragment fragment;

    public ScanPanelRunDispatcher(ScanPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ScanPanelFragment$endGlobalMarkerCreateFlowFromScanPageOpeningSettings$runTerminateAndPicker$1.runFinishGlobalMarkerWorkflow(fragment); break;
            case 1: ScanPanelFragment$initScanPanelRight$15$1.updateUndoRedoButtons(fragment); break;
            case 2: ScanPanelFragment.updateScanScreenShot2(fragment); break;
            // Kinds outside 0 to 2 relay the camera-open callback.
            default: ScanPanelFragment.relayCameraOpenCallback(fragment);
        }
    }
}
