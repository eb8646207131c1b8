package unnamed;

/**
 * A resumable continuation.
 */
public interface Continuation {
    /** Resumes with a value, or with a ResultFailure when the step failed. */
    public void resumeWith(Object result);
}
