package com.garvevo.revoscan.ui.fragment;

import android.view.View;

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
            case 1:
                BaseModelFragment$projectAdapterItemClickListener$1.onScanNoOpClick(view);
                return;
            case 2:
                BaseModelFragment$projectAdapterItemClickListener$1.onModelCancelClick(view);
                return;
            case 3:
                FrameProcessFragment.ignoreClick(view);
                return;
            case 4:
                FrameProcessFragment.resetAxisClick(view);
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
            default:
                ShareFragment$initView$4$1$1.onPermissionTipNoop(view);
                return;
        }
    }
}
