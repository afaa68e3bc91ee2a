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
        // Type 0 goes to FeedbackActivity$selectPhotoWithRequestPermission$1$1. Every other value,
        // not only 1, goes to FeedbackActivity$takePhotoWithRequestPermission$2$1.onPositiveClick.
        switch (this.type) {
            case 0:
                FeedbackActivity$selectPhotoWithRequestPermission$1$1.onPositiveClick(this.activity, view);
                return;
            default:
                FeedbackActivity$takePhotoWithRequestPermission$2$1.onPositiveClick(this.activity, view);
                return;
        }
    }
}
