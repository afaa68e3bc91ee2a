/*
 * Runs on its own thread and drains a ThrottledTaskQueue. A task runs only when both its enqueue
 * time and the current time are at least intervalMillis after those of the last run. A task that
 * arrives too soon runs only if no newer task comes within 500 ms; otherwise it is discarded, so a
 * burst collapses to its latest task. The worker ends after about ten seconds with an empty queue.
 */
package app.core;

public final class TaskQueueWorker implements Runnable {


    public final ThrottledTaskQueue queue;
    @Override
    public final void run() {


        while (true) {

            // On entry, waits up to 10 s for a first task and exits if none arrives.
            if (ThrottledTaskQueue.isQueueEmpty(queue)) {
                ThrottledTaskQueue.waitForTask(queue, 10000L);
                if (ThrottledTaskQueue.isQueueEmpty(queue)) {
                    break;
                }
            }

            ThrottledTaskQueue.TimedTask head;
            synchronized (queue.taskQueue) {
                if (queue.taskQueue.size() > 0) {
                    head = queue.taskQueue.remove(0);
                } else {
                    head = null;
                }
            }


            if (head != null) {
                // Example with intervalMillis 1000: after a task queued and run at t=0, a task
                // queued at t=400 fails the first test (400 < 1000).
                if (head.enqueueTime - queue.lastTaskTime >= queue.intervalMillis && System.currentTimeMillis() - queue.lastRunTime >= queue.intervalMillis) {
                    queue.lastTaskTime = head.enqueueTime;
                    queue.lastRunTime = System.currentTimeMillis();
                    head.runnable.run();
                } else if (ThrottledTaskQueue.isQueueEmpty(queue)) {
                    // The throttled head waits 500 ms. If anything new arrives it is dropped in
                    // favour of the newer task; otherwise it runs late.
                    ThrottledTaskQueue.waitForTask(queue, 500L);
                    if (ThrottledTaskQueue.isQueueEmpty(queue)) {
                        queue.lastTaskTime = head.enqueueTime;
                        queue.lastRunTime = System.currentTimeMillis();
                        head.runnable.run();
                    }
                }
            }

            // Idles up to 10 s after each step before deciding whether to loop or exit.
            if (ThrottledTaskQueue.isQueueEmpty(queue)) {
                ThrottledTaskQueue.waitForTask(queue, 10000L);
            }

            if (!ThrottledTaskQueue.isQueueEmpty(queue)) {
                continue;
            }
            break;

        } // end while
        // Cleared under the queue's lock so the next submit starts a new worker; a task submitted
        // after the last empty check gets one here.
        boolean more;
        synchronized (queue.taskQueue) {
            more = !queue.taskQueue.isEmpty();
            queue.running = more;
        }
        if (more) {
            new Thread(new TaskQueueWorker(queue)).start();
        }
    }

    public TaskQueueWorker(ThrottledTaskQueue queue) {
        this.queue = queue;
    }
}
