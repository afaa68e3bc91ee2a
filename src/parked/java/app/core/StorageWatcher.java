package app.core;

import android.app.Activity;

import app.common.ActivityTracker;
import app.common.LogUtil;

import com.garvevo.common.BaseApplication;

import ui.ToastRunnable;

/**
 * Polls free space every 10 seconds until the shared stopped flag is set.
 */
public final class StorageWatcher implements Runnable
{
    public final StorageUtil storage = StorageUtil.SingletonHolder.instance;

    @Override
    public final void run()
    {
        LogUtil.info( "Version: V6.0.5.7");

        while (!this.storage.stopped)
        {
            // 剩余空间不足 5GB 时提示一次
            if (StorageUtil.refreshAvailableBytes() < 5368709120L)
            {
                Activity tipPage = ActivityTracker.instance.getTopActivity();
                if (tipPage != null && !tipPage.isDestroyed() && !tipPage.isFinishing())
                {
                    BaseApplication.instance.mainHandler.post(new ToastRunnable(2));
                    this.storage.stopped = true;
                }
            }

            try
            {
                Thread.sleep(10000L);
            }
            catch (InterruptedException e)
            {
                // An interrupt is only logged; the loop continues until stopped is set.
                e.printStackTrace();
            }
        }
    }
}
