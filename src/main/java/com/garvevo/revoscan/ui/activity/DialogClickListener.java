/*
 * Routes a view click to one of several static handlers, picked by the type fixed at construction;
 * no activity is held, so the targets get only the clicked view or act on ScanStateStore.
 */
package com.garvevo.revoscan.ui.activity;

import android.view.View;

import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.view.MKeyRingView;

import app.scan.process.ScanStateStore;
import app.scan.process.SetFunctionState;

public final class DialogClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int type;

    public DialogClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                TakePhotoStorageCallback.onSecondNegativeClick(view);
                return;
            case 1:
                DialogUtil.ignoreTipClick(view);
                return;
            case 2:
                DialogUtil.ignoreClick(view);
                return;
            // Type 3 is listed only so that it returns with no call instead of falling into the
            // default branch.
            case 3:
                return;
            // Values outside 0 to 3, including negatives, select M-key function 2.
            default:
                int i = MKeyRingView.DEFAULT_FLAG;
                ScanStateStore.update(new SetFunctionState(2));
                return;
        }
    }
}
