package com.garvevo.revoscan.ui.fragment;

import android.view.View;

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
            case 1:
                BaseModelFragment$projectAdapterItemClickListener$1.onModelDismissClick(view);
                return;
            case 2:
                FrameProcessFragment.ignoreConfirmClick(view);
                return;
            case 3:
                GroupModelFragment.ignoreViewClick(view);
                return;
            case 4:
                GroupModelFragment.toggleEditFlag(view);
                return;
            case 5:
                Pop4ScanSettingFragment.forwardInitViewClick3(view);
                return;
            case 6:
                ScanPanelFragment.onRightPanelClick(view);
                return;
            case 7:
                ScanPanelFragment.onGuideScanViewClick(view);
                return;
            case 8:
                ScanPanelFragment.dispatchScanPanelRightClick19(view);
                return;
            case 9:
                ScanPanelFragment.relayRegisterDeviceConnectListener(view);
                return;
            case 10:
                ScanSettingFragment.onNoOpClick(view);
                return;
            case 11:
                ScanSettingFragment.onEmptyViewClick(view);
                return;
            // Index 12 and every unmatched value end here. Adding a case 12 would take over
            // existing users of index 12.
            default:
                ScanTemplateLibFragment.ignoreInitViewClick(view);
                return;
        }
    }
}
