package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Click listener that routes to one of the {@link ScanPanelFragment} click handlers,
 * chosen by {@code kind}.
 */
public final class ScanPanelClickDispatcher implements View.OnClickListener {

    /** Selects which handler of the fragment receives the click. */
    public final int kind;
    public final ScanPanelFragment fragment;

    /**
     * Both fields are final, so the handler chosen by kind is fixed for the life of this listener.
     */
    public ScanPanelClickDispatcher(ScanPanelFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: ScanPanelFragment.onScanPanelLeftClick(fragment, view); break;
            case 1: fragment.onEndMarkerFlowConfirm(view); break;
            case 2: new ScanPanelFragment.Companion.SettingsClickListener(fragment).onClick(view); break;
            case 3: new ScanPanelFragment.Companion.TraceClickListener(fragment).onClick(view); break;
            case 4: fragment.onSelectScanClick(view); break;
            // Any kind other than 0 to 4, including negative values, lands here.
            default: fragment.onGuideScanDialogClick(view); break;
        }
    }
}
