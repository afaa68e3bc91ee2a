/*
 * Routes a click on the share-model page to one of four ShareModelFragment static handlers, picked
 * by the selector fixed at construction.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ShareModelAltClick implements View.OnClickListener {
    public final int selector;
    public final ShareModelFragment fragment;

    public ShareModelAltClick(ShareModelFragment shareModelFragment, int i) {
        this.selector = i;
        this.fragment = shareModelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Selector 0 reaches the cloud PLY handler, 1 the cloud ASC handler and 2 the mesh FBX
        // handler. Each receives the fragment and the clicked view.
        switch (this.selector) {
            case 0:
                ShareModelFragment.onCloudPlyClick(this.fragment, view);
                return;
            case 1:
                ShareModelFragment.onCloudAscClick(this.fragment, view);
                return;
            case 2:
                ShareModelFragment.onMeshFbxClick(this.fragment, view);
                return;
            // Selector 3 and unlisted values run onMeshObjClick, not onMeshGltfClick.
            default:
                ShareModelFragment.onMeshObjClick(this.fragment, view);
                return;
        }
    }
}
