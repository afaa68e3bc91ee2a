/*
 * Polls free external storage every 10 seconds on whatever thread runs it. The first time free
 * space drops below 5 GB while a live foreground activity exists, it shows a long toast on the
 * main thread and stops. If no such activity exists, the check repeats on the next poll.
 */
package app.core;

import android.app.Activity;
import android.widget.Toast;

import app.common.ActivityTracker;
import app.common.LogUtil;
import app.display.ContextUtils;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;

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
                    BaseApplication.instance.mainHandler.post(() -> Toast.makeText(tipPage, ContextUtils.getString(R.string.TipStorageWarn), Toast.LENGTH_LONG).show());
                    // Setting the flag only after posting the toast limits the warning to once;
                    // the loop then exits after the following sleep.
                    this.storage.stopped = true;
                }
            }

            try
            {
                Thread.sleep(10000L);
            }
            catch (InterruptedException e)
            {
                // An interrupt is swallowed and polling continues.
                e.printStackTrace();
            }
        }
    }
}
