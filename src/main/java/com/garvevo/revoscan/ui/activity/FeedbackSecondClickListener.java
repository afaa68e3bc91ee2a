package com.garvevo.revoscan.ui.activity;

import android.view.View;

/**
 * Any type other than 0 goes to
 * TakePhotoStorageCallback.onSecondPositiveClick, so a new type needs
 * its own case before default.
 */
public final class FeedbackSecondClickListener implements View.OnClickListener {
    // Selects which handler this listener forwards to.
    public final int type;
    public final FeedbackActivity activity;

    public FeedbackSecondClickListener(FeedbackActivity feedbackActivity, int i) {
        this.type = i;
        this.activity = feedbackActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                FeedbackActivity.onFeedbackSecondClick(this.activity, view);
                return;
            default:
                TakePhotoStorageCallback.onSecondPositiveClick(this.activity, view);
                return;
        }
    }
}
