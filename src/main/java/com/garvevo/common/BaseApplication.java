package com.garvevo.common;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Base of the app's Application. onCreate publishes the instance and the handlers: mainHandler
 * (also handler and mainThreadHandler) posts to the main thread, workHandler to a background
 * thread of its own.
 */
public class BaseApplication extends Application {

    /**
     * The running application; application and current are the same object.
     */
    public static BaseApplication instance;
    public static BaseApplication application;
    public static BaseApplication current;

    /**
     * Static so that Kotlin can read BaseApplication.mainHandler; instances read it through
     * getMainHandler().
     */
    public static Handler mainHandler;
    public Handler handler;
    public Handler mainThreadHandler;
    public Handler workHandler;

    public static BaseApplication getInstance() {
        return instance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        current = this;
        mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;
        mainThreadHandler = mainHandler;
        HandlerThread workThread = new HandlerThread("work");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }
}
