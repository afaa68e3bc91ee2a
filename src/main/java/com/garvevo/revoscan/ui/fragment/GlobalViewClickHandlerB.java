package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import app.livedata.SharedEventHub;

/**
 * Like GlobalViewClickHandler, it holds nothing but the index, and each branch receives only the
 * clicked view. Indexes map to static handlers across many fragments.
 */
public final class GlobalViewClickHandlerB implements View.OnClickListener {
    public final int index;

    public GlobalViewClickHandlerB(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                AllModelFragment.toggleEditMode(view);
                return;
            // 1 and 2: confirm buttons of BaseModelFragment's and FrameProcessFragment's dialogs
            // that only close.
            case 1:
            case 2:
                return;
            case 3:
                GroupModelFragment.ignoreViewClick(view);
                return;
            case 4:
                GroupModelFragment.toggleEditFlag(view);
                return;
            // 5: Pop4ScanSettingFragment's layoutDialog, which only keeps taps inside the panel from
            // reaching layoutRoot's close listener.
            case 5:
                return;
            // 6, 7 and 9: ScanPanelFragment's buttons that only close their dialog or guide step.
            case 6:
            case 7:
            case 9:
                return;
            // ScanPanelFragment's reset-axis button: the 3D view goes back to its home position.
            case 8:
                SharedEventHub.setHomeEvent.postValue(null);
                return;
            // 10 and 11: ScanSettingFragment's taps that are only consumed.
            case 10:
            case 11:
                return;
            // Index 12 and every unmatched value end here. Adding a case 12 would take over
            // existing users of index 12.
            default:
                ScanTemplateLibFragment.ignoreInitViewClick(view);
                return;
        }
    }
}
