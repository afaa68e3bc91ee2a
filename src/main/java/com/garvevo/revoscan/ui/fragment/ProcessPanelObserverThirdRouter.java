/*
 * LiveData observer for ProcessPanelFragment that switches the render mode, refreshes text,
 * refreshes render and undo state, or sets the mesh vertex count.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;
import app.livedata.SharedEventHub;

public final class ProcessPanelObserverThirdRouter implements Observer {

    public final int selector;
    public final ProcessPanelFragment target;

    public ProcessPanelObserverThirdRouter(ProcessPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                target.showRenderViewInner((Integer) value);
                break;
            case 1:
                target.refreshTexts();
                break;
            case 2:
                // postValue queues delivery on the main thread, so the undo and redo refresh below
                // runs before refreshRender's observers receive the null.
                SharedEventHub.refreshRender.postValue(null);
                target.refreshUndoRedoState();
                break;
            default:
                target.setMeshVertexCount((Integer) value);
                break;
        }
    }
}
