package unnamed;

/**
 * The final state of a job that failed.
 */
public final class ResultValue {
    public final Throwable exception;

    public ResultValue(Throwable exception) {
        this.exception = exception;
    }
}
