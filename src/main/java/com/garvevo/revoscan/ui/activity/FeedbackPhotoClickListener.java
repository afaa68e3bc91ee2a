package com.garvevo.revoscan.ui.activity;

import android.view.View;

public final class FeedbackPhotoClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int type;
    public final FeedbackActivity activity;

    public FeedbackPhotoClickListener(FeedbackActivity feedbackActivity, int i) {
        this.type = i;
        this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 goes to SelectPhotoPermissionCallback. Every other value,
        // not only 1, goes to TakePhotoStorageCallback.onPositiveClick.
        switch (this.type) {
            case 0:
                SelectPhotoPermissionCallback.onPositiveClick(this.activity, view);
                return;
            default:
                TakePhotoStorageCallback.onPositiveClick(this.activity, view);
                return;
        }
    }
}
