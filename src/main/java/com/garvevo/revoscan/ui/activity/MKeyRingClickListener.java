/*
 * Routes a view click to one of two actions, picked by the type fixed at construction.
 */
package com.garvevo.revoscan.ui.activity;

import android.view.View;

import com.garvevo.revoscan.view.MKeyRingView;

import app.scan.process.ScanStateStore;
import app.scan.process.SetFunctionState;

public final class MKeyRingClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int type;

    public MKeyRingClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                TakePhotoPermissionCallback.onNegativeClick(view);
                return;
            // Every value other than 0, including negatives, lands here and sets M-key function 1
            // through ScanStateStore, so a new type needs its own case first.
            default:
                int i = MKeyRingView.DEFAULT_FLAG;
                ScanStateStore.update(new SetFunctionState(1));
                return;
        }
    }
}
