/*
 * Kind 0 cancels detection first and then refreshes undo and redo, so the refresh runs after the
 * cancel. Kind 1 turns clip mode back on and clears loading. Kind 2 and every other kind exit the
 * panel's processing.
 */
package com.garvevo.revoscan.ui.fragment;

import app.livedata.SharedEventHub;

/**
 * {@link Runnable} that runs one of the {@link ProcessPanelFragment} tasks,
 * chosen by {@code kind}.
 */
public final class ProcessPanelRunDispatcher implements Runnable {

    public final int kind;
    public final ProcessPanelFragment fragment;

    public ProcessPanelRunDispatcher(ProcessPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: fragment.cancelDetectState(); fragment.refreshUndoRedoState(); break;
            // The current clip type is read from the fragment and passed back unchanged, so only
            // the mode flag changes.
            case 1: fragment.setClipMode(true, fragment.getCurClipType()); SharedEventHub.loadingState.getValue().postValue(false); break;
            case 2: fragment.exitSelfProcess(); break;
            default: fragment.exitSelfProcess();
        }
    }
}
