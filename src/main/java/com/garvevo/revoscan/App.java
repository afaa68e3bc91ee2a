/*
 * Sets up the application process in order: paths, logging, crash handler, database and settings.
 * Then, only when ClickThrottle.isAvailable allows, it logs the push token, launches startup work,
 * schedules a survey prompt and starts two migration threads. It also registers the locale
 * receiver and activity callbacks and starts a storage watcher thread. Static fields hold the live
 * instance, the started-activity count kept by AppActivityCallbacks, and the time mark behind
 * Throttle.
 */
package com.garvevo.revoscan;

import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.garvevo.common.BaseApplication;
import com.garvevo.module.logger.Logger;
import com.garvevo.revoscan.comm.PathConfig;

import app.common.ActivityTracker;
import app.common.CrashHandler;
import app.common.LogUtil;
import app.common.SettingsStore;

import app.core.StorageUtil;
import app.core.StorageWatcher;
import app.core.V5ProjectMigrationTask;
import app.core.V6ProjectMigrationTask;

import dispatch.CoroutineDispatchers;

import kotlin.text.StringsKt;

import launcher.CoroutineLauncher;

import throttle.ClickThrottle;

import startup.StartupWork;
import startup.SurveyAdRunnable;

import app.support.StorageUtils;

public final class App extends BaseApplication {
    public static App currentInstance;
    public static volatile int startedActivityCount;
    public static volatile long lastThrottleTime;

    public static final class Throttle {
        // Grants at most one call within any 3 second window.
        public static boolean tryAcquire() {
            // elapsedRealtime counts from boot and ignores wall-clock changes. With the mark at
            // 10000, a call at 12500 gets false (2500 < 3000). A call at 13000 gets true and moves
            // the mark to 13000.
            long currentTime = SystemClock.elapsedRealtime();
            // The check and the update share one lock, so two concurrent callers of tryAcquire
            // cannot both pass in the same window.
            synchronized (App.class) {
                if (currentTime - lastThrottleTime < 3000L) {
                    return false;
                }
                App app = App.currentInstance;
                lastThrottleTime = currentTime;
                return true;
            }
        }
    }

    public final LocaleChangedReceiver localeChangedReceiver = new LocaleChangedReceiver();

    /**
     * Blank strings are dropped. The Toast is posted through mainHandler, so a caller on any
     * thread hands it to that handler's thread.
     */
    public final void showToast(final String str) {
        if (StringsKt.isBlank(str)) {
            return;
        }
        BaseApplication.instance.mainHandler.post(() -> Toast.makeText(this, str, Toast.LENGTH_SHORT).show());
    }

    @Override // android.app.Application
    public final void onCreate() {
        super.onCreate();
        currentInstance = this;
        // PathConfig.init must run before PATH_LOG is read. LogUtil's sink is set before Logger
        // starts, and a Logger failure is only printed, so startup continues.
        PathConfig.init(this);
        String str = PathConfig.PATH_LOG;
        LogUtil.sink = new StorageUtils();
        try {
            Logger.initDefault(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CrashHandler instance = CrashHandler.instance;
        String str2 = PathConfig.PATH_LOG;
        instance.context = this;
        instance.logDir = str2;
        // The previous default handler is saved into CrashHandler before CrashHandler replaces it.
        instance.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(instance);
        FlowManager.init(this);
        // Must be set before the SettingsStore.getBoolean call below.
        SettingsStore.app = BaseApplication.instance;
        if (ClickThrottle.isAvailable(this)) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    LogUtil.warn("Fetching FCM registration token failed: " + task.getException());
                    return;
                }
                LogUtil.info("FCM registration token: " + task.getResult());
            });
            CoroutineLauncher.launch(CoroutineDispatchers.DEFAULT, null, new StartupWork(this), 3);
            if (!SettingsStore.getBoolean("hasShowSurveyAd")) {
                // Shows the survey only when it has not been shown before, 5000 ms after startup.
                BaseApplication.instance.mainHandler.postDelayed(new SurveyAdRunnable(), 5000L);
            }
            new Thread(new V5ProjectMigrationTask()).start();
            new Thread(new V6ProjectMigrationTask()).start();
        }
        // The flags overload of registerReceiver is called only from API 26 up.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(this.localeChangedReceiver, new IntentFilter("android.intent.action.LOCALE_CHANGED"), 2);
        } else {
            registerReceiver(this.localeChangedReceiver, new IntentFilter("android.intent.action.LOCALE_CHANGED"));
        }
        registerActivityLifecycleCallbacks(ActivityTracker.instance.lifecycleCallbacks);
        registerActivityLifecycleCallbacks(new AppActivityCallbacks());
        // Cleared before the watcher thread starts.
        StorageUtil.SingletonHolder.instance.stopped = false;
        new Thread(new StorageWatcher()).start();
    }

    @Override // android.app.Application
    public final void onTerminate() {
        super.onTerminate();
        LogUtil.info("");
        // Undoes the registration made in onCreate.
        unregisterReceiver(this.localeChangedReceiver);
    }
}
