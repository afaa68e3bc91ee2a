/*
 * Runnable that maps each kind onto one ProcessPanelFragment action. Kinds 0 and 2 both refresh
 * undo and redo, and kind 1 enables clip mode with type 1. Kind 3 returns to the scan page, and
 * any other kind opens the model library and exits.
 */
package com.garvevo.revoscan.ui.fragment;

public final class ProcessPanelSecondRunDispatcher implements Runnable {

    public final int kind;
    public final ProcessPanelFragment fragment;

    public ProcessPanelSecondRunDispatcher(ProcessPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: fragment.refreshUndoRedoState(); break;
            case 1: fragment.setClipMode(true, 1); break;
            case 2: fragment.refreshUndoRedoState(); break;
            case 3: fragment.backToScanPageAction(); break;
            default: fragment.openModelLibAndExit();
        }
    }
}
