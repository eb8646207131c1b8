/*
 * Completion object that forwards a coroutine's outcome to a wrapped continuation, turning a
 * FailedState result into a ResultFailure first. complete routes the outcome through
 * TraceNameFormatter with the continuation's owner, while resume hands it straight to
 * continuation.resumeWith.
 */
package unnamed;

public class SuspendingCompletion extends AbstractContinuation implements CoroutineParent {
    public final Continuation continuation;

    public SuspendingCompletion(CoroutineContext context, Continuation continuation) {
        super(context, true);
        this.continuation = continuation;
    }

    @Override
    public final CoroutineParent getParent() {
        Continuation cont = this.continuation;
        // The continuation acts as the parent only when it also implements CoroutineParent;
        // otherwise the result is null.
        return cont instanceof CoroutineParent ? (CoroutineParent) cont : null;
    }

    @Override
    public final void complete(Object result) {
        Continuation owner = TraceNameFormatter.ownerOf(this.continuation);
        // A FailedState is rewrapped as ResultFailure with its exception before being passed on.
        // resume does the same.
        if (result instanceof FailedState) {
            result = new ResultFailure(((FailedState) result).exception);
        }
        TraceNameFormatter.finish(owner, result);
    }

    @Override
    public final void resume(Object result) {
        if (result instanceof FailedState) {
            result = new ResultFailure(((FailedState) result).exception);
        }
        this.continuation.resumeWith(result);
    }
}
