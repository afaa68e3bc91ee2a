package com.garvevo.revoscan.ui.fragment;

/**
 * Runnable for ProcessPanelFragment; kind picks the task.
 */
public final class ProcessPanelFourthRunDispatcher implements Runnable {

    public final int kind;
    public final ProcessPanelFragment fragment;

    public ProcessPanelFourthRunDispatcher(ProcessPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: ProcessPanelFragment$initScanViewPanelClip$11$1.enterClipModeAndUpdateButtons(fragment); break;
            // Every kind except 0 refreshes the undo and redo state.
            default: ProcessPanelFragment.refreshUndoRedoState(fragment);
        }
    }
}
