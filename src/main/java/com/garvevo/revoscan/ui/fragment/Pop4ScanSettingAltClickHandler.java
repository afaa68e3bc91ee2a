package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Alternate Pop4ScanSettingFragment router. Only indexes 0 to 2 are explicit, so index 3 and all
 * other values run handleTemplateClick. A bad index never throws; it silently misroutes.
 */
public final class Pop4ScanSettingAltClickHandler implements View.OnClickListener {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingAltClickHandler(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                this.fragment.handleBackArrowClick(view);
                return;
            case 1:
                this.fragment.onGlobalMarkerModeClicked(view);
                return;
            case 2:
                this.fragment.handleFirstScanObjectClick(view);
                return;
            default:
                this.fragment.handleTemplateClick(view);
                return;
        }
    }
}
