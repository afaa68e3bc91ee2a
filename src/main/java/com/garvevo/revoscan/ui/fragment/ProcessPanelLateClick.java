/*
 * Handles process-panel clicks for six actions, chosen by the selector given at construction. It
 * also holds the clip rotation toggle that ProcessPanelEventClick calls.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import app.livedata.SharedEventHub;
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.revoscan.ui.dialog.CloudHandleDialog;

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
                this.fragment.showRenderViewInner(this.fragment.getRENDER_MODE_MESH());
                return;
            case 1:
                toggleClipRotation(view);
                return;
            case 2:
                // Cancels the clip in the SDK first, then signals refreshRender with null so its
                // observers update after the cancel.
                ModelProcessSdkProcessor.modelClipCancel();
                SharedEventHub.refreshRender.postValue(null);
                return;
            case 3:
                this.fragment.showCloudTool(CloudHandleDialog.SHOW_TYPE_CLOUD_SMOOTH);
                return;
            case 4:
                this.fragment.stepModel(-1);
                return;
            default:
                this.fragment.onCloudMeshClick();
                return;
        }
    }

    /** The rotate button toggles model rotation during clipping; its selected state tells which way. */
    static void toggleClipRotation(View view) {
        if (view.isSelected()) {
            ModelProcessSdkProcessor.modelClipEndRotation();
        } else {
            ModelProcessSdkProcessor.modelClipStartRotation();
        }
        // The selected state flips only after the SDK call. A view that starts unselected calls
        // modelClipStartRotation and becomes selected; the next click calls modelClipEndRotation
        // and clears it.
        view.setSelected(!view.isSelected());
    }
}
