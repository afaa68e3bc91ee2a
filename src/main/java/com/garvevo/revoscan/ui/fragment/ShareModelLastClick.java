package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Three more ShareModelFragment handlers. Case 1 runs onDimClick, which closes the page, and
 * selector 2 or any unlisted value runs onTexGltfClick.
 */
public final class ShareModelLastClick implements View.OnClickListener {
    public final int selector;
    public final ShareModelFragment fragment;

    public ShareModelLastClick(ShareModelFragment shareModelFragment, int i) {
        this.selector = i;
        this.fragment = shareModelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ShareModelFragment.onCloudTopbarClick(this.fragment, view);
                return;
            case 1:
                ShareModelFragment.onDimClick(this.fragment, view);
                return;
            default:
                ShareModelFragment.onTexGltfClick(this.fragment, view);
                return;
        }
    }
}
