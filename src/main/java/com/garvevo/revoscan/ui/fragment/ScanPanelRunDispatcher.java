/*
 * Runnable for a ScanPanelFragment. Kind 0 finishes the global marker workflow through
 * RunTerminateAndPickerAction, and kind 1 refreshes undo and redo after one picture. Kind 2
 * refreshes the scan screenshot, and any other kind calls the camera-opened update with null.
 */
package com.garvevo.revoscan.ui.fragment;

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
            case 0: RunTerminateAndPickerAction.Companion.runFinishGlobalMarkerWorkflow(fragment); break;
            case 1: fragment.refreshUndoRedoAfterOnePic(); break;
            case 2: ScanPanelFragment.Companion.refreshScanScreenShot(fragment); break;
            default: fragment.onCameraOpenedUpdate(null);
        }
    }
}
