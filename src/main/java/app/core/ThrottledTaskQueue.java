/*
 * Timestamps submitted Runnables and runs them on one TaskQueueWorker thread at a time, throttled
 * by intervalMillis. The taskQueue monitor guards both the list and the running flag. waitLock
 * together with waiting lets submit wake a worker that is idling in waitForTask.
 */
package app.core;

import java.util.LinkedList;

/**
 * 节流队列-执行任务
 */
public final class ThrottledTaskQueue {
    public int intervalMillis;
    /**
     * True while a worker thread exists; submit and the exiting worker change it only under the
     * taskQueue lock.
     */
    public boolean running;

    /**
     * Volatile so that submit, which reads it without waitLock, sees whether the worker is
     * currently waiting.
     */
    public volatile boolean waiting;
    /**
     * Enqueue time of the last task run. It starts at 0, so the first task passes the interval
     * test.
     */
    public long lastTaskTime;
    /**
     * Wall-clock time the last task started running, also starting at 0.
     */
    public long lastRunTime;

    public final LinkedList<TimedTask> taskQueue = new LinkedList<>();
    public final Object waitLock = new Object();

    public final void submit(Runnable task) {
        boolean start;
        synchronized (taskQueue) {
            taskQueue.add(new TimedTask(task));
            start = !running;
            running = true;
        }
        // The worker clears running under the same lock when it exits after idling, so a later
        // submit starts a new one.
        if (start) {
            new Thread(new TaskQueueWorker(this)).start();
        } else if (waiting) {
            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        }
    }

    public ThrottledTaskQueue(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * 判断任务队列是否为空
     * @param queue 节流队列-执行任务
     * @return boolean
     */
    public static boolean isQueueEmpty(ThrottledTaskQueue queue) {
        synchronized (queue.taskQueue) {
            return queue.taskQueue.isEmpty();
        }
    }

    /**
     * 等待任务，最长等待timeoutMillis
     * @param queue 节流队列-执行任务
     * @param timeoutMillis 等待时间
     */
    public static void waitForTask(ThrottledTaskQueue queue, long timeoutMillis) {
        synchronized (queue.waitLock) {
            try {
                queue.waiting = true;
                // Returns on notifyAll from submit or on timeout, so callers recheck the queue
                // afterwards.
                queue.waitLock.wait(timeoutMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        queue.waiting = false;
    }

    public static final class TimedTask {
        public long enqueueTime;
        public Runnable runnable;

        public TimedTask(Runnable runnable) {
            this.runnable = runnable;
            // The timestamp is taken here, when submit wraps the task, and the worker uses it for
            // throttling.
            this.enqueueTime = System.currentTimeMillis();
        }
    }
}
