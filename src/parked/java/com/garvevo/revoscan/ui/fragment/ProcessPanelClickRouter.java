package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * One listener class serves eight ProcessPanelFragment buttons. The selector, fixed at
 * construction, picks the handler.
 */
public final class ProcessPanelClickRouter implements View.OnClickListener {

    public final int selector;
    public final ProcessPanelFragment target;

    public ProcessPanelClickRouter(ProcessPanelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Selectors 0 to 6 are explicit. Seven or any other value, negatives included, reaches
        // onCloudIsolationCancelClick, so a new case must take an unused number.
        switch (selector) {
            case 0:
                ProcessPanelFragment.onTextureModeClick(target, view);
                break;
            case 1:
                ProcessPanelFragment.onBackOrLeaveClick(target, view);
                break;
            case 2:
                ProcessPanelFragment.onClipSwitchClick(target, view);
                break;
            case 3:
                ProcessPanelFragment.onClipCancelSelectClick(target, view);
                break;
            case 4:
                ProcessPanelFragment.onCloudMeshClick(target, view);
                break;
            case 5:
                ProcessPanelFragment.onBackClick(target, view);
                break;
            case 6:
                ProcessPanelFragment.onNextModelClick(target, view);
                break;
            default:
                ProcessPanelFragment.onCloudIsolationCancelClick(target, view);
                break;
        }
    }
}
