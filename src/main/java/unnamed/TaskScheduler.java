package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pool behind DefaultDispatcher. Workers are daemon threads named name-worker-n, and idle
 * workers, core ones included, end after keepAliveNanos.
 */
public final class TaskScheduler {
    public final ThreadPoolExecutor executor;

    public TaskScheduler(int core, int max, long keepAliveNanos, String name) {
        AtomicInteger workerCount = new AtomicInteger();
        this.executor = new ThreadPoolExecutor(core, max, keepAliveNanos, TimeUnit.NANOSECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, name + "-worker-" + workerCount.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
        this.executor.allowCoreThreadTimeOut(true);
    }

    /**
     * A ScheduledTask is stamped with the submission time and ctx before it is queued.
     */
    public void submit(Runnable task, TaskContext ctx) {
        if (task instanceof ScheduledTask) {
            ScheduledTask scheduled = (ScheduledTask) task;
            scheduled.time = System.nanoTime();
            scheduled.context = ctx;
        }
        this.executor.execute(task);
    }
}
