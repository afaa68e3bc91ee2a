/*
 * Toggles scanning as if a button were pressed. It acts only when stop, start or pause is enabled,
 * no myPop popup is showing, and the restart button is not visible.
 */
package com.garvevo.handyscan;

import android.view.View;

class ScanToggleRunnable implements Runnable {
    final ScanActivity activity;

    ScanToggleRunnable(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.binding.btnStop.isEnabled() || activity.binding.btnStart.isEnabled() || activity.binding.btnPause.isEnabled()) {

            if (activity.myPop == null || !activity.myPop.isShowing()) {
                if (activity.binding.btnRestart.getVisibility() == View.VISIBLE) {
                    return;
                }

                // Chooses pause when its button is visible and start otherwise, passing null as
                // the view.
                if (activity.binding.btnPause.getVisibility() == View.VISIBLE) {
                    activity.btn_pause(null);
                } else {
                    activity.btn_start(null);
                }
            }
        }
    }
}
