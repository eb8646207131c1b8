package unnamed;

/**
 * The final state of a job that failed.
 */
public final class FailedState {
    public final Throwable exception;

    public FailedState(Throwable exception) {
        this.exception = exception;
    }
}
