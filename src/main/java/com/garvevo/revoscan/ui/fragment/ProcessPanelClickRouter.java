/*
 * Click listener that maps its selectors onto ProcessPanelFragment actions and a few global calls.
 * Selectors 1 and 5 both go back.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;
import app.livedata.SharedEventHub;
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.revoscan.ui.dialog.CloudIsolationDialog;

public final class ProcessPanelClickRouter implements View.OnClickListener {

    public final int selector;
    public final ProcessPanelFragment target;

    public ProcessPanelClickRouter(ProcessPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // Switches the render view to the fragment's texture render mode.
                target.showRenderViewInner(target.getRENDER_MODE_TEXTURE());
                break;
            case 1:
                target.onBackClick();
                break;
            case 2:
                target.onClipSwitchClick();
                break;
            case 3:
                // The clip is cancelled first, and then null is posted to the shared refreshRender
                // LiveData. postValue delivers the value to observers later on the main thread,
                // not immediately.
                ModelProcessSdkProcessor.modelClipCancel();
                SharedEventHub.refreshRender.postValue(null);
                break;
            case 4:
                target.onCloudMeshClick();
                break;
            case 5:
                target.onBackClick();
                break;
            case 6:
                target.stepModel(1);
                break;
            default:
                // Any selector from 7 up creates a new dialog only to cancel detection, using the
                // view's context.
                new CloudIsolationDialog().cancelDetect(view.getContext());
                break;
        }
    }
}
