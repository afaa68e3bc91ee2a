/*
 * Maps a click on the process panel to one of five actions chosen by the selector given at
 * construction. The actions are switching the render view, opening a cloud tool, the mesh texture
 * handler, and two dialog actions.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import com.garvevo.revoscan.ui.dialog.CloudHandleDialog;
import com.garvevo.revoscan.ui.dialog.MeshIsolationDialog;
import com.garvevo.revoscan.ui.dialog.ProcessMoreBubbleDialog;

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
                this.fragment.showRenderViewInner(this.fragment.getRENDER_MODE_POINT_CLOUD());
                return;
            case 1:
                this.fragment.showCloudTool(CloudHandleDialog.SHOW_TYPE_CLOUD_REPEAT_CHECK);
                return;
            case 2:
                this.fragment.onMeshTextureClick();
                return;
            case 3:
                // Case 3 and the default build a fresh dialog on each click instead of reusing one
                // held by the fragment. The default, reached by any selector above 3, calls
                // cancelDetect with the view's context.
                new ProcessMoreBubbleDialog().showDialog(view);
                return;
            default:
                new MeshIsolationDialog().cancelDetect(view.getContext());
                return;
        }
    }
}
