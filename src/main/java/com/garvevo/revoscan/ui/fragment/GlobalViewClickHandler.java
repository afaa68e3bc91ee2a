package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import app.livedata.SharedEventHub;

/**
 * Holds no state but the index. Each branch calls a static handler with only the clicked view.
 */
public final class GlobalViewClickHandler implements View.OnClickListener {
    public final int index;

    public GlobalViewClickHandler(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                AllModelFragment.ignoreClick(view);
                return;
            // 1 to 3: confirm buttons of BaseModelFragment's and FrameProcessFragment's dialogs
            // that only close.
            case 1:
            case 2:
            case 3:
                return;
            // FrameProcessFragment's reset-axis button.
            case 4:
                SharedEventHub.resetAxisEvent.postValue(null);
                return;
            case 5:
                GroupModelFragment.showPageOverlay(view);
                return;
            // 6 to 8: confirm buttons of ScanPanelFragment's dialogs that only close (cannot
            // continue, check connection).
            case 6:
            case 7:
            case 8:
                return;
            case 9:
                ScanTemplateLibFragment.ignoreRemoveDialogClick(view);
                return;
            case 10:
                ShareFragment.onEmptyDialogClick(view);
                return;
            // Index 11 and any value not matched above reach this branch. Inserting a new case 11
            // would redirect existing users of index 11.
            // ShareFragment's no-camera-permission dialog button that only closes.
            default:
                return;
        }
    }
}
