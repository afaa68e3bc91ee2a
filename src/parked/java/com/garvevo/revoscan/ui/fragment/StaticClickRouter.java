package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Holds only the selector and no fragment, so every handler it reaches is static and receives just
 * the clicked view. Values 0 to 6 are explicit and everything else goes to
 * ShareFragment.onNoOpClick.
 */
public final class StaticClickRouter implements View.OnClickListener {

    public final int selector;

    public StaticClickRouter(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                BaseModelFragment$projectAdapterItemClickListener$1.onFrameCancelClick(view);
                break;
            case 1:
                FrameProcessFragment.ignoreFlowClick(view);
                break;
            case 2:
                ProcessPanelFragment.onPlaceholderClickB(view);
                break;
            case 3:
                ProcessPanelFragment.clearToastMessage(view);
                break;
            case 4:
                ProjectManagerFragment.onDeleteClick(view);
                break;
            case 5:
                ScanPanelFragment.dispatchScanPanelRightClick(view);
                break;
            case 6:
                ScanTemplateLibFragment.ignoreUseTemplateClick(view);
                break;
            default:
                ShareFragment.onNoOpClick(view);
                break;
        }
    }
}
