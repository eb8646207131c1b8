/*
 * Builds named threads for an executor, keeping a separate count in each factory instance.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread "TaskExecutor-<kind>-<n>", n counting from 1.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        // incrementAndGet gives each call, including concurrent ones, a distinct number: kind 2
        // gives TaskExecutor-2-1, then TaskExecutor-2-2.
        return new Thread(r, "TaskExecutor-" + this.kind + "-" + this.count.incrementAndGet());
    }
}
