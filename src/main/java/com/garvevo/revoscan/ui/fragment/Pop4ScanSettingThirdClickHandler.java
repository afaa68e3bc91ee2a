/*
 * Routes clicks in Pop4ScanSettingFragment by construction index to five handlers: speckle mode,
 * texture mode, the second scan object choice, back-exit and updating the scan template. Unlike
 * the other routers for this fragment, it matches four explicit indexes before falling through to
 * default.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class Pop4ScanSettingThirdClickHandler implements View.OnClickListener {
    public final int index;
    public final Pop4ScanSettingFragment fragment;

    public Pop4ScanSettingThirdClickHandler(Pop4ScanSettingFragment pop4ScanSettingFragment, int index) {
        this.index = index;
        this.fragment = pop4ScanSettingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                this.fragment.handleSpeckleClick(view);
                return;
            case 1:
                this.fragment.handleTextureModeClick(view);
                return;
            case 2:
                this.fragment.handleSecondScanObjectClick(view);
                return;
            case 3:
                this.fragment.handleBackExitClick(view);
                return;
            // Only indexes 0 to 3 are matched. Index 4 and any other value, including negatives,
            // go to handleUpdateScanTemplateClick.
            default:
                // The fragment is passed again as an explicit argument ahead of the view.
                this.fragment.handleUpdateScanTemplateClick(this.fragment, view);
                return;
        }
    }
}
