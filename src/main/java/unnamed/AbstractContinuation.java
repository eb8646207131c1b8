package unnamed;

/**
 * A coroutine: a job that is also the continuation its body resumes.
 */
public abstract class AbstractContinuation extends JobCore implements Continuation {
    protected AbstractContinuation(CoroutineContext context, boolean active) {
    }

    /** Called with the final state once the job is finalized. */
    public void resume(Object state) {
        complete(state);
    }

    /**
     * The body's result finalizes the job; a ResultFailure becomes the exceptional state
     * FailedState.
     */
    @Override
    public final void resumeWith(Object result) {
        Object state = result instanceof ResultFailure ? new FailedState(((ResultFailure) result).exception) : result;
        resume(finalizeState(null, state));
    }
}
