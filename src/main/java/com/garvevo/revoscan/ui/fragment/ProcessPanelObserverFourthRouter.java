/*
 * LiveData observer for ProcessPanelFragment. Selectors 0 and 1 react to an emission without
 * reading it, while 2 and every higher value pass the value on.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

public final class ProcessPanelObserverFourthRouter implements Observer {

    public final int selector;
    public final ProcessPanelFragment target;

    public ProcessPanelObserverFourthRouter(ProcessPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                target.onPointCloudCountReady();
                break;
            case 1:
                target.cancelDetectState();
                break;
            case 2:
                // Selector 2 reads the emission as a Boolean, and higher selectors read it as an
                // Integer face count.
                target.onFuseResult((Boolean) value);
                break;
            default:
                target.onFaceCountChanged((Integer) value);
                break;
        }
    }
}
