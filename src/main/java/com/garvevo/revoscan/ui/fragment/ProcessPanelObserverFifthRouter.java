/*
 * LiveData observer that ignores the emitted value for selectors 0 and 1 and passes it to
 * onMeshResult for any other value.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

public final class ProcessPanelObserverFifthRouter implements Observer {

    public final int selector;
    public final ProcessPanelFragment target;

    public ProcessPanelObserverFifthRouter(ProcessPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                target.onMeshCountChanged();
                break;
            case 1:
                target.onBackClick();
                break;
            default:
                // The emitted value is cast to Boolean; any other type throws ClassCastException.
                target.onMeshResult((Boolean) value);
                break;
        }
    }
}
