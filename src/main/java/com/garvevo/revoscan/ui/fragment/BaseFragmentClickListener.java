/*
 * Routes a click to one of seven fragment handlers, picked by the int given at construction, so
 * one listener class serves several BaseFragment subclasses. The stored fragment is cast to the
 * type the chosen case expects. The caller must pair each selector with a fragment of the matching
 * class, or the click throws ClassCastException.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.common.base.fragment.BaseFragment;

public final class BaseFragmentClickListener implements View.OnClickListener {
    public final int selector;
    public final BaseFragment fragment;

    public BaseFragmentClickListener(BaseFragment baseFragment, int i) {
        this.selector = i;
        this.fragment = baseFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Selectors 0 to 5 have their own cases; 6 and any other value, negatives included, fall
        // to the ShareQRcodeFragment light toggle.
        switch (this.selector) {
            case 0:
                AllModelFragment.showSortDialog((AllModelFragment) this.fragment, view);
                return;
            case 1:
                ConnectGuideFragment.onUsbConnectClick((ConnectGuideFragment) this.fragment, view);
                return;
            case 2:
                GroupModelFragment.updateTitleByEdit((GroupModelFragment) this.fragment, view);
                return;
            case 3:
                MiracoQRcodeFragment.retryScan((MiracoQRcodeFragment) this.fragment, view);
                return;
            case 4:
                MoveToGroupFragment.onCloseClick((MoveToGroupFragment) this.fragment, view);
                return;
            case 5:
                ((ScanPanelFragment) this.fragment).onRedoClick(view);
                return;
            default:
                ShareQRcodeFragment.toggleLight((ShareQRcodeFragment) this.fragment, view);
                return;
        }
    }
}
