/*
 * Routes clicks in Pop4ScanSettingFragment by the construction index to one of four handlers:
 * parallel-line surface, high-accuracy mode, the fourth scan object choice or the scan tab. Each
 * handler receives the clicked view from the held fragment's router.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class Pop4ScanSettingFifthClickHandler implements View.OnClickListener {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingFifthClickHandler(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        // Both index and fragment are final, so an instance stays tied to one handler for its
        // whole lifetime.
        switch (index) {
            case 0:
                this.fragment.onParallelLineSurfaceClicked(view);
                return;
            case 1:
                this.fragment.handleHighAccuracyClick(view);
                return;
            case 2:
                this.fragment.handleFourthScanObjectClick(view);
                return;
            // Index 3 and anything outside 0 to 2 go to handleScanTabClick.
            default:
                this.fragment.handleScanTabClick(view);
                return;
        }
    }
}
