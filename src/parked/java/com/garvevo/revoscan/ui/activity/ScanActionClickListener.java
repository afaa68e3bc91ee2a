package com.garvevo.revoscan.ui.activity;

import android.view.View;

/**
 * No activity is held because every target is static and takes only the view. Types 0 and 1 map
 * explicitly, and any other value reaches ignoreClickSecond.
 */
public final class ScanActionClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int type;

    public ScanActionClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                FeedbackActivity$selectPhotoWithRequestPermission$1$1.onNegativeClick(view);
                return;
            case 1:
                FeedbackActivity$takePhotoWithRequestPermission$2$1.onNegativeClick(view);
                return;
            default:
                ScanActivity$registerBroadcast$1.ignoreClickSecond(view);
                return;
        }
    }
}
