/*
 * Turns threshold events into changes on a shared camera manager. Each event records its level. A
 * level of zero moves the manager's blocked count up on a high event or down on a low one, applies
 * the new count through setFdGridIntervalByIndex and restarts the manager's countdown timer. Any
 * other level cancels the timer.
 */
package com.garvevo.revoscan.logic;

import android.os.CountDownTimer;
import android.util.Log;

public final class CameraThresholdListener implements monitor.ClipInfo {
    public final NewCameraMgr cameraMgr;

    public CameraThresholdListener(NewCameraMgr cameraMgr) {
        this.cameraMgr = cameraMgr;
    }

    @Override
    public final void onThresholdHigh(int value) {
        Log.d("Monitor", new StringBuilder().append("onThresholdHigh-----------=").append(value).append(";22=").append(cameraMgr.blockedCount).toString());

        // The opposite level is reset to -1, so only the side of the latest event holds a value.
        cameraMgr.lowThresholdLevel = -1;
        cameraMgr.highThresholdLevel = value;

        // Only a zero level changes the blocked count; for example, two high events at zero
        // starting from count 0 leave it at 2 and apply index 2.
        if (value == 0) {
            // 递增阻塞计数
            int newBlockedCount = cameraMgr.blockedCount + 1;
            cameraMgr.blockedCount = newBlockedCount;

            NewCameraMgr.setFdGridIntervalByIndex(cameraMgr, newBlockedCount);

            // Cancelling before start makes the countdown run again from its full length instead
            // of continuing where it was.
            CountDownTimer connection = cameraMgr.connection;
            if (connection != null) {
                connection.cancel();
            }
            cameraMgr.connection.start();
        } else {
            cameraMgr.cancelTimer();
        }
    }

    @Override
    public final void onThresholdLow(int value) {
        Log.d("Monitor", new StringBuilder().append("onThresholdLow-----------=").append(value).append(";22=").append(cameraMgr.blockedCount).toString());

        cameraMgr.lowThresholdLevel = value;
        cameraMgr.highThresholdLevel = -1;

        if (value == 0) {
            // 递减阻塞计数
            int newBlockedCount = cameraMgr.blockedCount - 1;
            cameraMgr.blockedCount = newBlockedCount;

            NewCameraMgr.setFdGridIntervalByIndex(cameraMgr, newBlockedCount);

            CountDownTimer connection = cameraMgr.connection;
            if (connection != null) {
                connection.cancel();
            }
            cameraMgr.connection.start();
        } else {
            cameraMgr.cancelTimer();
        }
    }
}
