/*
 * Runnable for a ProcessPanelFragment: kind 0 turns clip mode back on with the fragment's current
 * clip type and then posts false to the shared loading state; any other kind refreshes the undo
 * and redo state.
 */
package com.garvevo.revoscan.ui.fragment;

import app.livedata.SharedEventHub;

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
            case 0: fragment.setClipMode(true, fragment.getCurClipType()); SharedEventHub.loadingState.getValue().postValue(false); break;
            default: fragment.refreshUndoRedoState();
        }
    }
}
