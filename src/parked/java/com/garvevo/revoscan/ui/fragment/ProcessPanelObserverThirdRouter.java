package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

/**
 * ProcessPanelFragment observers. Selector 1 accepts only null, 2 a Boolean, and 0 or any other
 * value an Integer.
 */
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
                ProcessPanelFragment.onRenderModeRequested(target, (Integer) value);
                break;
            case 1:
                ProcessPanelFragment.refreshTexts(target, (Void) value);
                break;
            case 2:
                ProcessPanelFragment.onIsolationResult(target, (Boolean) value);
                break;
            default:
                ProcessPanelFragment.onVertexCountChanged(target, (Integer) value);
                break;
        }
    }
}
