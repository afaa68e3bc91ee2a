package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Another ProcessPanelFragment click router, with six handlers. Its numbering is independent of
 * the other ProcessPanel routers, so the same selector means a different action in each.
 */
public final class ProcessPanelEventClick implements View.OnClickListener {
    public final int selector;
    public final ProcessPanelFragment fragment;

    public ProcessPanelEventClick(ProcessPanelFragment processPanelFragment, int i) {
        this.selector = i;
        this.fragment = processPanelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ProcessPanelFragment.onRotateToolClick$lambda$225(this.fragment, view);
                return;
            case 1:
                ProcessPanelFragment.onAutoHandleClick$lambda$232(this.fragment, view);
                return;
            case 2:
                ProcessPanelFragment.onMeshIsolationClick$lambda$152(this.fragment, view);
                return;
            case 3:
                ProcessPanelFragment.onExitReleaseClick$lambda$131(this.fragment, view);
                return;
            case 4:
                ProcessPanelFragment.onScanSettingsClick$lambda$231(this.fragment, view);
                return;
            // Selector 5 and anything unlisted apply cloud isolation.
            default:
                ProcessPanelFragment.onCloudIsolationApplyClick$lambda$150(this.fragment, view);
                return;
        }
    }
}
