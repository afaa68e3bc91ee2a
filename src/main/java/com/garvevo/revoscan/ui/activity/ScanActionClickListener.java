package com.garvevo.revoscan.ui.activity;

import android.view.View;

/**
 * No activity is held because every target is static and takes only the view. Types 0 and 1 map
 * explicitly; any other value is the no-op confirm of ScanActivity's
 * broadcast-receiver tip dialog.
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
                SelectPhotoPermissionCallback.onNegativeClick(view);
                return;
            case 1:
                TakePhotoStorageCallback.onNegativeClick(view);
                return;
            default:
                return;
        }
    }
}
