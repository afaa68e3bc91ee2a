/*
 * Runs a wrapped task and then counts down the shared LatchHolder latch, so a thread waiting on
 * that latch can track how many wrapped tasks have ended. The latch starts null and must be
 * assigned before run is called.
 */
package app.core;

import app.common.LogUtil;

public final class CountDownRunnable implements Runnable
{
    public final Runnable task;
    public final LatchHolder latchHolder = LatchHolder.SingletonHolder.instance;

    @Override
    public final void run()
    {
        LogUtil.info("开始执行 " + this.task);
        try
        {
            this.task.run();
        }
        finally
        {
            // Counts down whether the task returns normally or throws.
            this.latchHolder.latch.countDown();
        }
        LogUtil.info("结束执行 " + this.task);
    }

    public CountDownRunnable(Runnable task)
    {
        super();
        this.task = task;
    }
}
