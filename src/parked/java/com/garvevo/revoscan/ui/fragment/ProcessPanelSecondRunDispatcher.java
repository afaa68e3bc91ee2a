package com.garvevo.revoscan.ui.fragment;

/**
 * Runnable for ProcessPanelFragment tasks; kind picks one of five and is read only when run() is
 * called.
 */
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
            case 0: ProcessPanelFragment$initScanViewPanel$11$1.updateUndoRedoButtons(fragment); break;
            case 1: ProcessPanelFragment$initScanViewPanelClip$4$1.enableClipMode(fragment); break;
            case 2: ProcessPanelFragment.refreshUndoRedoDeferred(fragment); break;
            case 3: ProcessPanelFragment.backToScanPageAction(fragment); break;
            // Kinds outside 0 to 3 end up here.
            default: ProcessPanelFragment.openModelLibAndExit(fragment);
        }
    }
}
