/*
 * Process-wide singleton dispatcher that hands every task to one TaskScheduler, built from
 * SchedulerConfig when the class initializes. The coroutine context is ignored, and the same
 * defaultTaskContext is passed on each submit.
 */
package unnamed;

// Default coroutine dispatcher.
public final class DefaultDispatcher extends CloseableDispatcher {
    public static final DefaultDispatcher INSTANCE;
    public TaskScheduler scheduler;

    static {
        DefaultDispatcher dispatcher = new DefaultDispatcher();
        dispatcher.scheduler = new TaskScheduler(SchedulerConfig.corePoolSize, SchedulerConfig.maxPoolSize,
                SchedulerConfig.keepAliveNanos, SchedulerConfig.schedulerName);
        INSTANCE = dispatcher;
    }

    @Override
    public final void dispatchTask(CoroutineContext context, Runnable runnable) {
        scheduler.submit(runnable, SchedulerConfig.defaultTaskContext);
    }

    @Override
    public final void close() {
        // Closing always fails, so the shared scheduler stays usable.
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public final String toString() {
        return "Dispatchers.Default";
    }
}
