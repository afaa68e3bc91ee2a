/*
 * Runnable that sets the top activity, when there is one, to user-controlled landscape.
 * GuideManager.show posts it 200 ms after starting a guide.
 */
package app.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import app.common.ActivityTracker;

/**
 * 将当前Activity的屏幕方向设为用户横屏
 */
public final class OrientationUnlockTask implements Runnable {
    @Override
    public final void run() {
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        if (activity != null){//null这里则不做操作
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        }
    }
}
