/*
 * Tracks started activities in App.startedActivityCount and reapplies the app locale to each
 * activity when it is created or resumed.
 */
package com.garvevo.revoscan;

import android.app.Activity;
import android.os.Bundle;

import app.common.ActivityTracker;

import app.display.ContextUtils;

public final class AppActivityCallbacks extends ActivityTracker.ActivityCallbacksAdapter {
    @Override
    public final void onActivityStarted(Activity activity) {
        App app = App.currentInstance;
        App.startedActivityCount++;
        if (App.startedActivityCount < 0) {
            App.startedActivityCount = 0;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        App app = App.currentInstance;
        App.startedActivityCount--;
        // Clamps at zero, so a stop with no matching start leaves the count at 0 rather than -1.
        if (App.startedActivityCount < 0) {
            App.startedActivityCount = 0;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        ContextUtils.applyLocale(activity);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        ContextUtils.applyLocale(activity);
    }
}
