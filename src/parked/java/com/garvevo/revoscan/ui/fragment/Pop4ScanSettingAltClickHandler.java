package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Alternate Pop4ScanSettingFragment router. Only indexes 0 to 2 are explicit, so index 3 and all
 * other values run onInitViewClick7. A bad index never throws; it silently misroutes.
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
                Pop4ScanSettingFragment.invokeInitViewLambda0(this.fragment, view);
                return;
            case 1:
                Pop4ScanSettingFragment.onGlobalMarkerModeClicked(this.fragment, view);
                return;
            case 2:
                Pop4ScanSettingFragment.onInitViewClick21(this.fragment, view);
                return;
            default:
                Pop4ScanSettingFragment.onInitViewClick7(this.fragment, view);
                return;
        }
    }
}
