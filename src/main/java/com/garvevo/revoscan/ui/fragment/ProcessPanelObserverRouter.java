/*
 * LiveData observer that routes one ProcessPanelFragment emission by selector. The expected value
 * type changes with the selector: a List, an Integer render mode, nothing, or a Boolean.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ProcessPanelObserverRouter implements Observer {

    public final int selector;
    public final ProcessPanelFragment target;

    public ProcessPanelObserverRouter(ProcessPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                // This is a raw List cast, so element types are not checked here.
                target.onProjectsLoaded((List) value);
                break;
            case 1:
                target.showRenderViewInner((Integer) value);
                break;
            case 2:
                // The emitted value is ignored.
                target.onPreviewCaptured();
                break;
            default:
                target.onHasColorChanged((Boolean) value);
                break;
        }
    }
}
