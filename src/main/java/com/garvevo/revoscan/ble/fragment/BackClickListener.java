/*
 * Finishes whichever Activity ActivityTracker reports on top, and does nothing when none is
 * tracked.
 */
package com.garvevo.revoscan.ble.fragment;

import android.app.Activity;
import android.view.View;

import app.common.ActivityTracker;

public final class BackClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // This is the tracked top Activity rather than the fragment's own host.
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity != null) {
            activity.finish();  // 退出当前Activity
        }
    }
}
