/*
 * Click listener for ShareModelFragment that picks the textured OBJ handler, the texture toggle
 * handler or the STL mesh handler by selector. Any value from 2 up means STL.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ShareModelSecondClickRouter implements View.OnClickListener {

    public final int selector;
    public final ShareModelFragment target;

    public ShareModelSecondClickRouter(ShareModelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // The static handlers take the fragment and the view, so the listener holds no
                // other state.
                ShareModelFragment.onTexObjClick(target, view);
                break;
            case 1:
                ShareModelFragment.onTextureToggleClick(target, view);
                break;
            default:
                ShareModelFragment.onMeshStlClick(target, view);
                break;
        }
    }
}
