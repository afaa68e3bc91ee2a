package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Click listener that routes to one of the {@link Pop4ScanSettingFragment}
 * click handlers, chosen by {@code kind}.
 */
public final class Pop4ScanSettingClickDispatcher implements View.OnClickListener {

    public final Pop4ScanSettingFragment fragment;
    public final int kind;

    /**
     * kind is read on each click but never changes after construction.
     */
    public Pop4ScanSettingClickDispatcher(Pop4ScanSettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: fragment.handleFectureModeClick(view); break;
            case 1: fragment.handleGlobalMarkerPickClick(view); break;
            // Every kind other than 0 and 1 reaches this handler; as the last branch it needs no
            // break.
            default: fragment.onGlobalMarkerScanClicked(view);
        }
    }
}
