package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * A further ProcessPanelFragment click router, with six handlers. Selector meanings are local to
 * this class and do not line up with the other ProcessPanel routers.
 */
public final class ProcessPanelStateClick implements View.OnClickListener {
    public final int selector;
    public final ProcessPanelFragment fragment;

    public ProcessPanelStateClick(ProcessPanelFragment processPanelFragment, int i) {
        this.selector = i;
        this.fragment = processPanelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ProcessPanelFragment.onClipRectRotateClick$lambda$228(this.fragment, view);
                return;
            case 1:
                ProcessPanelFragment.onCloudFuseClick$lambda$122(this.fragment, view);
                return;
            case 2:
                ProcessPanelFragment.onMeshSimplifyClick$lambda$158(this.fragment, view);
                return;
            case 3:
                ProcessPanelFragment.onModelHubOpenClick$lambda$154(this.fragment, view);
                return;
            case 4:
                ProcessPanelFragment.onScanStartClick$lambda$132(this.fragment, view);
                return;
            // Selector 5 and any unlisted value cancel the repeat check, so a mistyped selector
            // quietly binds the cancel action.
            default:
                ProcessPanelFragment.onCloudCheckRepeatCancelClick$lambda$166(this.fragment, view);
                return;
        }
    }
}
