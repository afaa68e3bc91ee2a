/*
 * Runs one of six process-panel actions on click, picked by the selector fixed at construction;
 * five of them are calls on the held ProcessPanelFragment.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import com.garvevo.revoscan.ui.dialog.CloudRepeatCheckDialog;
import com.garvevo.revoscan.ui.dialog.MeshHandleDialog;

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
                this.fragment.onClipRectClick();
                return;
            case 1:
                this.fragment.onCloudFuseClick();
                return;
            case 2:
                this.fragment.showMeshTool(MeshHandleDialog.SHOW_TYPE_MESH_SIMPLIFY);
                return;
            case 3:
                this.fragment.onModelHubOpenClick();
                return;
            case 4:
                // Selector 4 runs the same onBackClick as ProcessPanelEventClick selector 3.
                this.fragment.onBackClick();
                return;
            default:
                // Selector 5 and any other value cancel detection through a fresh
                // CloudRepeatCheckDialog, the counterpart of applyDetect in
                // ProcessPanelDispatchClick.
                new CloudRepeatCheckDialog().cancelDetect(view.getContext());
                return;
        }
    }
}
