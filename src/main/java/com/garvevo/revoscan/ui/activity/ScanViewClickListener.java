package com.garvevo.revoscan.ui.activity;

import android.view.View;

import com.garvevo.revoscan.ui.fragment.AllModelFragment;
import com.garvevo.revoscan.ui.fragment.ProcessPanelFragment;
import com.garvevo.revoscan.view.MKeyRingView;

import app.livedata.SharedEventHub;
import app.scan.process.ScanStateStore;
import app.scan.process.SetFunctionState;

/**
 * Only static targets are called and nothing is held, so one listener class serves
 * ScanViewActivity and several fragments alike.
 */
public final class ScanViewClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int type;

    public ScanViewClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        // Types 0 to 5 map one to one. Any other value, including negatives, calls
        // M-key function 0, so a new type needs its own case before default.
        switch (this.type) {
            case 0:
                ScanViewActivity.onResetAxisClick(view);
                return;
            case 1:
                AllModelFragment.requestCreateProject(view);
                return;
            // FrameProcessFragment's Confirm in its notice dialogs: it only closes the dialog.
            case 2:
                return;
            case 3:
                SharedEventHub.useMarkerScanEvent.postValue(null);
                return;
            // Pop4ScanSettingFragment's Cancel in the leave-create-flow dialog: it only closes the
            // dialog, as in ScanSettingFragment.
            case 4:
                return;
            case 5:
                ProcessPanelFragment.onPlaceholderClickB(view);
                return;
            default:
                int i = MKeyRingView.DEFAULT_FLAG;
                ScanStateStore.update(new SetFunctionState(0));
                return;
        }
    }
}
