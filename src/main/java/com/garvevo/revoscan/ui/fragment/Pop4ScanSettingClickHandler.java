/*
 * Routes clicks in Pop4ScanSettingFragment by the construction index to the back button,
 * marker-mode selection, exit or entering the scan. Each branch forwards the clicked view to an
 * instance method on the held fragment.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class Pop4ScanSettingClickHandler implements View.OnClickListener {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingClickHandler(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                this.fragment.onBackButtonClicked(view);
                return;
            case 1:
                this.fragment.handleMarkerModeClick(view);
                return;
            case 2:
                this.fragment.handleExitClick(view);
                return;
            // Index 3 and any unmatched value, negatives included, go to handleEnterScanClick.
            default:
                // Unlike the other branches, this call also receives the fragment itself as an
                // explicit argument before the view.
                this.fragment.handleEnterScanClick(this.fragment, view);
                return;
        }
    }
}
