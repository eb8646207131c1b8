package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread-safe FIFO of tasks waiting for a free worker of LimitedDispatcher.
 */
public final class TaskQueue extends ConcurrentLinkedQueue<Runnable> {
}
