/*
 * Observer for an AllModelFragment that hands each Boolean change to one of two static handlers:
 * kind 0 goes to the delete-request handler, and any other kind sets the root's visibility.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

public final class AllModelSecondChangeDispatcher implements Observer {

    public final int kind;
    public final AllModelFragment fragment;

    public AllModelSecondChangeDispatcher(AllModelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: AllModelFragment.onDeleteRequested(fragment, (Boolean) value); break;
            default: AllModelFragment.setRootVisible(fragment, (Boolean) value);
        }
    }
}
