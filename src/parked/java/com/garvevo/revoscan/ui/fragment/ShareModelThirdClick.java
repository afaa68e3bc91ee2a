package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Three more ShareModelFragment click handlers. Selector 2 and every unlisted value run lambda$17,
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
                ShareModelFragment.setUpClickListeners$lambda$9(this.fragment, view);
                return;
            case 1:
                ShareModelFragment.setUpClickListeners$lambda$15(this.fragment, view);
                return;
            default:
                ShareModelFragment.setUpClickListeners$lambda$17(this.fragment, view);
                return;
        }
    }
}
