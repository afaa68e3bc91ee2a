/*
 * Observer that casts the stored fragment to the type its kind expects only when a change arrives,
 * not when it is built. A kind paired with the wrong fragment therefore builds without error and
 * then throws ClassCastException on the first value. Kinds 0 to 3 each expect one fragment class,
 * and every other kind expects a ShareModelFragment.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.common.base.fragment.BaseVmFragment;

/**
 * {@link Observer} shared by several {@link BaseVmFragment} subclasses;
 * {@code kind} selects both the fragment type and the handler.
 *
 * @see BaseVmConnectChangeDispatcher BaseVmConnectChangeDispatcher
 */
public final class BaseVmChangeDispatcher implements Observer {
    public final BaseVmFragment fragment;
    public final int kind;

    public BaseVmChangeDispatcher(BaseVmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: ((FrameProcessFragment) fragment).showTip((String) value); break;
            case 1: Pop4ScanSettingFragment.forwardRegisterObserver58(
                    (Pop4ScanSettingFragment) fragment, (Integer) value); break;
            // The language handler takes no argument, so the changed value is dropped.
            case 2:
                ((ScanSettingFragment) fragment).onLanguageChanged(); break;
            // A cast to Void lets only null through, so this change works as a bare signal.
            case 3: ShareFragment.onTransferStart(
                    (ShareFragment) fragment, (Void) value); break;
            // Any kind above 3, or below 0, lands here and needs a String value.
            default: ShareModelFragment.postShareReady(
                    (ShareModelFragment) fragment, (String) value); break;
        }
    }
}
