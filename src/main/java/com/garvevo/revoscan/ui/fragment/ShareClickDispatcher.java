package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Click listener that routes to one of the {@link ShareFragment} click handlers,
 * chosen by {@code kind}.
 */
public final class ShareClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final ShareFragment fragment;

    public ShareClickDispatcher(ShareFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: ShareFragment.onBackClick(fragment, view); break;
            // Every kind but 0 cancels the transfer, so a wrong kind turns a back press into a
            // cancel.
            default: ShareFragment.onCancelTransferClick(fragment, view); break;
        }
    }
}
