package com.garvevo.revoscan.ui.activity;

import android.view.View;

/**
 * Any type other than 0 goes to
 * TakePhotoPermissionCallback.onPositiveClick, so a new type needs its own
 * case before default.
 */
public final class FeedbackClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int type;
    public final FeedbackActivity activity;

    public FeedbackClickListener(FeedbackActivity feedbackActivity, int i) {
        this.type = i;
        this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                FeedbackActivity.onFeedbackClick(this.activity, view);
                return;
            default:
                TakePhotoPermissionCallback.onPositiveClick(this.activity, view);
                return;
        }
    }
}
