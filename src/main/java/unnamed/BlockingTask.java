package unnamed;

/**
 * A task OwnerPayloadRunnable runs before it releases the waiting thread; it is not a Runnable.
 */
public interface BlockingTask {
    void run();
}
