package unnamed;

/**
 * A task TaskRunnable2 runs before it releases the waiting thread; it is not a Runnable.
 */
public interface BlockingTask {
    void run();
}
