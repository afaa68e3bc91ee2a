/*
 * LiveData observer that passes a selected project, a key-down signal, an error tip string or a
 * maximum frame count to ScanPanelFragment, casting the value according to the selector.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.ProjectInfoBean;

public final class ScanPanelObserverFourthRouter implements Observer {

    public final int selector;
    public final ScanPanelFragment target;

    public ScanPanelObserverFourthRouter(ScanPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                target.onExitPickerMarkerProjectSelected((ProjectInfoBean) value);
                break;
            case 1:
                // The Void cast succeeds only for null, so the source must emit null here.
                target.onKeyDown((Void) value);
                break;
            case 2:
                target.onScanErrorTip((String) value);
                break;
            default:
                // Any selector from 3 up reads an Integer.
                target.onMaxFrameCountChanged((Integer) value);
                break;
        }
    }
}
