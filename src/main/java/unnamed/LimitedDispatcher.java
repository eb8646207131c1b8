/*
 * Caps how many tasks from this dispatcher run at once on a delegate dispatcher, using parallelism
 * as the limit. Every submitted runnable first goes into a shared queue. A submitter that wins a
 * worker slot under the lock polls one task and hands it to the delegate wrapped in an
 * OwnerPayloadRunnable. pollTask gives the slot back when the queue looks empty and takes it again
 * if tasks arrived in the meantime, so runningWorkers counts the slots currently held.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class LimitedDispatcher extends Dispatcher implements DelayProvider {
    /**
     * Atomic access to runningWorkers; reads outside the lock serve only as a quick rejection, and
     * every increment or decrement happens while holding lock.
     */
    public static final AtomicIntegerFieldUpdater runningWorkersUpdater = AtomicIntegerFieldUpdater.newUpdater(LimitedDispatcher.class, "runningWorkers");
    private volatile int runningWorkers;
    public final Dispatcher delegate;
    public final int parallelism;
    public final TaskQueue queue;
    public final Object lock;

    public LimitedDispatcher(Dispatcher dispatcher, int parallelism) {
        this.delegate = dispatcher;
        this.parallelism = parallelism;
        // Falls back to the default delay source when the delegate provides none
        if ((dispatcher instanceof DelayProvider ? (DelayProvider) dispatcher : null) == null) {
            int defaultDelay = DelayDefaults.value;
        }
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    @Override
    public final void dispatchTask(CoroutineContext coroutineContext, Runnable runnable) {
        this.queue.add(runnable);
        // Fast path: with every slot taken, the task just stays queued. The check is repeated
        // under the lock because another thread may have changed the count in between.
        if (runningWorkersUpdater.get(this) >= this.parallelism) {
            return;
        }
        synchronized (this.lock) {
            if (runningWorkersUpdater.get(this) >= this.parallelism) {
                return;
            }
            runningWorkersUpdater.incrementAndGet(this);
        }
        Runnable task = pollTask();
        if (task == null) {
            return;
        }
        this.delegate.dispatchTask(this, new OwnerPayloadRunnable(0, this, task));
    }

    public final Runnable pollTask() {
        while (true) {
            Runnable runnable = this.queue.poll();
            if (runnable != null) {
                return runnable;
            }
            synchronized (this.lock) {
                // Decrementing before the emptiness check, both under the lock, closes a race: a
                // task added after the poll either finds a free slot in dispatchTask or is seen
                // here, and then the slot is reclaimed and the loop polls again, so the task is
                // not stranded.
                runningWorkersUpdater.decrementAndGet(this);
                if (this.queue.size() == 0) {
                    return null;
                }
                runningWorkersUpdater.incrementAndGet(this);
            }
        }
    }
}
