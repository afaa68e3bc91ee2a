package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Another ProcessPanelFragment click router, with six handlers and local numbering. A suffix such
 * as 234 also appears in ProcessPanelAltClick on a different method.
 */
public final class ProcessPanelLateClick implements View.OnClickListener {
    public final int selector;
    public final ProcessPanelFragment fragment;

    public ProcessPanelLateClick(ProcessPanelFragment processPanelFragment, int i) {
        this.selector = i;
        this.fragment = processPanelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ProcessPanelFragment.onMeshModeClick$lambda$237(this.fragment, view);
                return;
            case 1:
                ProcessPanelFragment.onClipRotateToggleClick$lambda$229(this.fragment, view);
                return;
            case 2:
                ProcessPanelFragment.onClipCancelSelectTapClick$lambda$234(this.fragment, view);
                return;
            case 3:
                ProcessPanelFragment.onCloudSmoothClick$lambda$121(this.fragment, view);
                return;
            case 4:
                ProcessPanelFragment.onPreviousModelClick$lambda$238(this.fragment, view);
                return;
            // Selector 5 and any unlisted value run the mesh apply handler.
            default:
                ProcessPanelFragment.onMeshApplyClick$lambda$235(this.fragment, view);
                return;
        }
    }
}
