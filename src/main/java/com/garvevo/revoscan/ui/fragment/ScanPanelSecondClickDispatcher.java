/*
 * Click listener that forwards the clicked view to one ScanPanelFragment handler per kind. Kinds 0
 * and 1 call fragment methods, kind 2 calls a static handler, and kind 3 calls a freshly built
 * Companion listener. Any other kind selects a photo.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class ScanPanelSecondClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final ScanPanelFragment fragment;

    public ScanPanelSecondClickDispatcher(ScanPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: fragment.onDepthZoomSwitchClick(v); break;
            case 1: fragment.onCameraDialogConfirmClick(v); break;
            case 2: ScanPanelFragment.onScanPanelRightClick28(fragment, v); break;
            // A new listener object is built on every click and used only for this call.
            case 3: new ScanPanelFragment.Companion.ClearPlanePromptClickListener(fragment).onClick(v); break;
            default: fragment.onSelectPhotoClick(v);
        }
    }
}
