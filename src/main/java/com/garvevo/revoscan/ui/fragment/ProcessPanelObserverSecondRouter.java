/*
 * LiveData observer for ProcessPanelFragment that shows a tip string, refreshes the undo and redo
 * state, or updates the cloud point count, depending on the selector.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

public final class ProcessPanelObserverSecondRouter implements Observer {

    public final int selector;
    public final ProcessPanelFragment target;

    public ProcessPanelObserverSecondRouter(ProcessPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                target.showTipMessageView((String) value);
                break;
            case 1:
                // Selectors 1 and 2 run the same refresh, and both ignore the emitted value.
                target.refreshUndoRedoState();
                break;
            case 2:
                target.refreshUndoRedoState();
                break;
            default:
                target.onCloudPointCountChanged((Integer) value);
                break;
        }
    }
}
