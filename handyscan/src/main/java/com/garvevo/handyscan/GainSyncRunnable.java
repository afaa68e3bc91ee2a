/*
 * Pushes the activity's gain value to whichever camera is active, then shows the same value on the
 * gain slider and its label.
 */
package com.garvevo.handyscan;

class GainSyncRunnable implements Runnable {
    final ScanActivity activity;

    GainSyncRunnable(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isNetMode) {
            activity.mNetCamera.setRGBGain(activity.valueGAIN);
        } else {
            // Scales valueGAIN with integer arithmetic so that 1 gives 1 and 100 gives 25. For
            // example, 50 gives 1 + 24*49/99 = 1 + 1176/99 = 12.
            activity.mCameraRGB.setGain(1 + 24 * (activity.valueGAIN - 1) / 99);
        }
        activity.seekGAIN.seekBar.setProgress(activity.valueGAIN);
        activity.seekGAIN.valueText.setText("" + activity.valueGAIN);
    }
}
