/*
 * Runnable for a ProcessPanelFragment. Kind 0 cancels detection and then refreshes undo and redo,
 * and kind 1 enables clip mode with clip type 2. Kind 2 and any other kind exit processing.
 */
package com.garvevo.revoscan.ui.fragment;

public final class ProcessPanelThirdRunDispatcher implements Runnable {

    public final int kind;
    public final ProcessPanelFragment fragment;

    public ProcessPanelThirdRunDispatcher(ProcessPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: fragment.cancelDetectState(); fragment.refreshUndoRedoState(); break;
            case 1: fragment.setClipMode(true, 2); break;
            case 2: fragment.exitSelfProcess(); break;
            default: fragment.exitSelfProcess();
        }
    }
}
