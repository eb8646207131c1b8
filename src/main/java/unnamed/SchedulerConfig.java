package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * Settings of the default dispatcher's scheduler: one worker per processor, at least two.
 */
public final class SchedulerConfig {
    public static final int corePoolSize = Math.max(2, Runtime.getRuntime().availableProcessors());
    public static final int maxPoolSize = corePoolSize;
    public static final long keepAliveNanos = TimeUnit.SECONDS.toNanos(60);
    public static final String schedulerName = "DefaultDispatcher";
    public static final TaskContext defaultTaskContext = new TaskContext();
}
