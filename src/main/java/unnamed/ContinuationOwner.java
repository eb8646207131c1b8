package unnamed;

/**
 * A resumable continuation.
 */
public interface ContinuationOwner {
    /** Resumes with a value, or with a ResultFailure when the step failed. */
    public void e(Object result);
}
