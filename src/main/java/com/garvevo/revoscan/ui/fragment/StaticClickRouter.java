/*
 * Click listener that needs no fragment instance. Its selector chooses either no action or a
 * static handler on one of several fragments, and the tapped view is the only input.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class StaticClickRouter implements View.OnClickListener {

    public final int selector;

    public StaticClickRouter(int selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            // 0 and 1: confirm buttons of BaseModelFragment's and FrameProcessFragment's dialogs
            // that only close.
            case 0:
            case 1:
                break;
            case 2:
                // Selector 2 passes the view to a static ProcessPanelFragment handler.
                ProcessPanelFragment.onPlaceholderClickB(view);
                break;
            // 3: a ProcessPanelFragment tap that is only consumed.
            case 3:
                break;
            case 4:
                ProjectManagerFragment.onDeleteClick(view);
                break;
            case 5:
                // Selectors 4 to 6 call static handlers on three different fragments.
                ScanPanelFragment.onStartScanClick(view);
                break;
            case 6:
                ScanTemplateLibFragment.ignoreUseTemplateClick(view);
                break;
            default:
                // Any selector from 7 up reaches ShareFragment's handler.
                ShareFragment.onNoOpClick(view);
                break;
        }
    }
}
