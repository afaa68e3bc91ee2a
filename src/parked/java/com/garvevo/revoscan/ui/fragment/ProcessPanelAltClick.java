package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Another ProcessPanelFragment click router, with five handlers. Fragment and view are passed
 * straight through, and the selector numbering is private to this class.
 */
public final class ProcessPanelAltClick implements View.OnClickListener {
    public final int selector;
    public final ProcessPanelFragment fragment;

    public ProcessPanelAltClick(ProcessPanelFragment processPanelFragment, int i) {
        this.selector = i;
        this.fragment = processPanelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ProcessPanelFragment.onPointCloudModeClick$lambda$236(this.fragment, view);
                return;
            case 1:
                ProcessPanelFragment.onCloudRepeatCheckClick$lambda$169(this.fragment, view);
                return;
            case 2:
                ProcessPanelFragment.onMeshTextureClick$lambda$222(this.fragment, view);
                return;
            case 3:
                ProcessPanelFragment.onMoreMenuClick$lambda$234(this.fragment, view);
                return;
            // Selector 4 and any unlisted value cancel mesh isolation.
            default:
                ProcessPanelFragment.onMeshIsolationCancelClick$lambda$153(this.fragment, view);
                return;
        }
    }
}
