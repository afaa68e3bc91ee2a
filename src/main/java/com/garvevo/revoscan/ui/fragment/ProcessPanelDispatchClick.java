/*
 * Dispatches process-panel clicks to seven actions picked by the selector fixed at construction.
 * Most are calls on the held ProcessPanelFragment; the others are a shared event post and a
 * dialog's detect step.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import app.livedata.SharedEventHub;
import com.garvevo.revoscan.ui.dialog.CloudHandleDialog;
import com.garvevo.revoscan.ui.dialog.CloudRepeatCheckDialog;
import com.garvevo.revoscan.ui.dialog.MeshHandleDialog;

public final class ProcessPanelDispatchClick implements View.OnClickListener {
    public final int selector;
    public final ProcessPanelFragment fragment;

    public ProcessPanelDispatchClick(ProcessPanelFragment processPanelFragment, int i) {
        this.selector = i;
        this.fragment = processPanelFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                this.fragment.showRenderViewInner(this.fragment.getRENDER_MODE_ORIGIN());
                return;
            case 1:
                // Posts true to the loading state before startClipMode runs, so observers of that
                // state are signalled ahead of clip mode.
                SharedEventHub.loadingState.getValue().postValue(true);
                StartClipModeKt.startClipMode(this.fragment);
                return;
            case 2:
                this.fragment.onClipLassoClick();
                return;
            case 3:
                this.fragment.showCloudTool(CloudHandleDialog.SHOW_TYPE_CLOUD_ISOLATION);
                return;
            case 4:
                this.fragment.showMeshTool(MeshHandleDialog.SHOW_TYPE_MESH_SMOOTH);
                return;
            case 5:
                // Case 5 ignores the fragment and passes only the view to a static handler.
                ProcessPanelFragment.onPlaceholderClickB(view);
                return;
            default:
                // Selector 6 and any unlisted value apply repeat-check detection through a new
                // CloudRepeatCheckDialog.
                new CloudRepeatCheckDialog().applyDetect(view.getContext());
                return;
        }
    }
}
