package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Three more ShareModelFragment click handlers. Selector 2 and every unlisted value run onConfirmShareClick,
 * so only 0 and 1 pick something else.
 */
public final class ShareModelThirdClick implements View.OnClickListener {
    public final int selector;
    public final ShareModelFragment fragment;

    public ShareModelThirdClick(ShareModelFragment shareModelFragment, int i) {
        this.selector = i;
        this.fragment = shareModelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ShareModelFragment.onCloudObjClick(this.fragment, view);
                return;
            case 1:
                ShareModelFragment.onTexFbxClick(this.fragment, view);
                return;
            default:
                ShareModelFragment.onConfirmShareClick(this.fragment, view);
                return;
        }
    }
}
