package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Routes clicks to one of seven ProcessPanelFragment handlers. The constructor's selector chooses
 * the handler and never changes afterwards.
 */
public final class ProcessPanelDispatchClick implements View.OnClickListener {
    public final int selector;
    public final ProcessPanelFragment fragment;

    public ProcessPanelDispatchClick(ProcessPanelFragment processPanelFragment, int i) {
        this.selector = i;
        this.fragment = processPanelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each handler gets the fragment first and the clicked view second, with no null check on
        // the view.
        switch (this.selector) {
            case 0:
                ProcessPanelFragment.onOriginModeClick$lambda$127(this.fragment, view);
                return;
            case 1:
                ProcessPanelFragment.onClipFirstStartClick$lambda$142(this.fragment, view);
                return;
            case 2:
                ProcessPanelFragment.onClipLassoClick$lambda$144(this.fragment, view);
                return;
            case 3:
                ProcessPanelFragment.onCloudIsolationClick$lambda$146(this.fragment, view);
                return;
            case 4:
                ProcessPanelFragment.onMeshSmoothClick$lambda$157(this.fragment, view);
                return;
            case 5:
                ProcessPanelFragment.initProcessMainLeft$lambda$233(this.fragment, view);
                return;
            // Selector 6 and every unlisted value, such as 7 or -1, run the repeat-apply handler.
            default:
                ProcessPanelFragment.onCloudCheckRepeatApplyClick$lambda$165(this.fragment, view);
                return;
        }
    }
}
