/*
 * Handles system locale changes. It stores the new default LocaleList and reapplies it to the top
 * activity. When ClickThrottle.isAvailable returns false, it also posts a null locale event.
 */
package com.garvevo.revoscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.LocaleList;

import app.common.ActivityTracker;

import app.display.ContextUtils;

import app.livedata.SharedEventHub;

import throttle.ClickThrottle;

public final class LocaleChangedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents with other actions pass through with no effect.
        if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
            ContextUtils.localeList = LocaleList.getDefault();
            ContextUtils.applyLocale(ActivityTracker.instance.getTopActivity());
            if (ClickThrottle.isAvailable(context)) {
                return;
            }
            SharedEventHub.getLocaleEvent().postValue(null);
        }
    }
}
