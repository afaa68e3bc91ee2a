/*
 * Click listener for ShareModelFragment that forwards the tap to the 3MF mesh handler, the cancel
 * handler or the PLY mesh handler, depending on the selector.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ShareModelClickRouter implements View.OnClickListener {

    public final int selector;
    public final ShareModelFragment target;

    public ShareModelClickRouter(ShareModelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // Each handler is static and receives the fragment and the tapped view explicitly.
                ShareModelFragment.onMesh3mfClick(target, view);
                break;
            case 1:
                ShareModelFragment.onCancelClick(target, view);
                break;
            default:
                ShareModelFragment.onMeshPlyClick(target, view);
                break;
        }
    }
}
