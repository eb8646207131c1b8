package unnamed;

/**
 * A suspended step of a state machine. Resuming runs invokeSuspend and passes its outcome on to
 * completion.
 */
public abstract class StateMachineContinuation implements Continuation {
    public final Continuation completion;

    protected StateMachineContinuation(Continuation completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    /**
     * If invokeSuspend suspends again nothing is passed on. A throw is passed on as ResultFailure.
     */
    @Override
    public final void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == SuspendIntrinsics.COROUTINE_SUSPENDED) {
                return;
            }
        } catch (Throwable t) {
            outcome = new ResultFailure(t);
        }
        this.completion.resumeWith(outcome);
    }
}
