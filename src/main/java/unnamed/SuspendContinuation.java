/*
 * Continuation with fields for state, collector and lock; resuming records the result, sets the
 * sign bit of label and re-enters SuspendIntrinsics.invokeSuspend with itself.
 */
package unnamed;

public final class SuspendContinuation extends StateMachineContinuation {
    public SuspendState state;
    public boolean started;
    public ValueCollector collector;
    public ContinuationLock lock;

    public int label;
    public Object result;

    public SuspendContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SuspendIntrinsics.invokeSuspend(null, null, false, this);
    }
}
