package startup;

import android.app.Activity;

import app.common.ActivityTracker;
import app.common.SettingsStore;

import com.garvevo.revoscan.ui.dialog.SurveyAdDialog;

/**
 * Posted by App.onCreate 5 s after start while hasShowSurveyAd is false: shows the survey prompt
 * over the activity on top and records that it was shown, so it comes once. With no live
 * activity on top nothing is shown and the prompt waits for the next start.
 */
public final class SurveyAdRunnable implements Runnable {
    @Override
    public void run() {
        Activity top = ActivityTracker.instance.getTopActivity();
        if (top == null || top.isFinishing() || top.isDestroyed()) {
            return;
        }
        new SurveyAdDialog(top).show();
        SettingsStore.setBoolean("hasShowSurveyAd", true);
    }
}
