/*
 * Routes clicks in Pop4ScanSettingFragment by the index fixed at construction to the
 * speckle-stripe option, high-speed mode, the third scan object choice or the surface handler.
 * Each branch forwards the clicked view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class Pop4ScanSettingFourthClickHandler implements View.OnClickListener {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingFourthClickHandler(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        // The index is final, so one instance always routes to the same handler, whichever view it
        // is attached to.
        switch (index) {
            case 0:
                this.fragment.handleSpeckleStripeClick(view);
                return;
            case 1:
                this.fragment.handleHighSpeedClick(view);
                return;
            case 2:
                this.fragment.handleThirdScanObjectClick(view);
                return;
            // Index 3 and every value outside 0 to 2 reach handleSurfaceClick.
            default:
                this.fragment.handleSurfaceClick(view);
                return;
        }
    }
}
