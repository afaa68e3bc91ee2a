/*
 * Routes a share-model click to one of four ShareModelFragment static handlers, chosen by the
 * selector set at construction, and passes the fragment and the clicked view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ShareModelClickListener implements View.OnClickListener {
    public final int selector;
    public final ShareModelFragment fragment;

    public ShareModelClickListener(ShareModelFragment shareModelFragment, int i) {
        this.selector = i;
        this.fragment = shareModelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Selector 0 runs onCancelExportClick, 1 runs onMeshTopbarClick and 2 runs onTexPlyClick.
        // The selector is fixed per instance, so each button needs its own listener object.
        switch (this.selector) {
            case 0:
                ShareModelFragment.onCancelExportClick(this.fragment, view);
                return;
            case 1:
                ShareModelFragment.onMeshTopbarClick(this.fragment, view);
                return;
            case 2:
                ShareModelFragment.onTexPlyClick(this.fragment, view);
                return;
            // Selector 3 and any unlisted value run onMeshGltfClick.
            default:
                ShareModelFragment.onMeshGltfClick(this.fragment, view);
                return;
        }
    }
}
