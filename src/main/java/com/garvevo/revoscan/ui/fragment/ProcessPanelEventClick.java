/*
 * Maps process-panel clicks to six actions by the selector given at construction. Two cases reuse
 * helpers shared with sibling listeners: the clip rotation toggle and the placeholder handler.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import com.garvevo.revoscan.ui.dialog.CloudIsolationDialog;
import com.garvevo.revoscan.ui.dialog.MeshHandleDialog;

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
                // Shares this toggle with ProcessPanelLateClick case 1, so both buttons flip
                // rotation by the clicked view's own selected state.
                ProcessPanelLateClick.toggleClipRotation(view);
                return;
            case 1:
                this.fragment.onAutoHandleClick();
                return;
            case 2:
                this.fragment.showMeshTool(MeshHandleDialog.SHOW_TYPE_MESH_ISOLATION);
                return;
            case 3:
                this.fragment.onBackClick();
                return;
            case 4:
                ProcessPanelFragment.onPlaceholderClickB(view);
                return;
            default:
                // Selector 5 and any other value apply isolation detection through a new
                // CloudIsolationDialog.
                new CloudIsolationDialog().applyDetect(view.getContext());
                return;
        }
    }
}
