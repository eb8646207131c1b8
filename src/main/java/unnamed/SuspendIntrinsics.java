package unnamed;

public final class SuspendIntrinsics {
    /** Returned by a suspending call that will resume its continuation later. */
    public static final Object COROUTINE_SUSPENDED = new Symbol(3, "COROUTINE_SUSPENDED");

    /**
     * Emits state to collector once. A first call saves its arguments in a new SuspendContinuation
     * at label 1; if collector suspends, COROUTINE_SUSPENDED is returned and resuming that
     * continuation re-enters here. On re-entry (sign bit of label set) a stored failure is thrown.
     * Both ways end with VoidResult.INSTANCE.
     */
    public static Object invokeSuspend(SuspendState state, ValueCollector collector, boolean started, Continuation completion) {
        SuspendContinuation cont;
        if (completion instanceof SuspendContinuation && (((SuspendContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            cont = (SuspendContinuation) completion;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new SuspendContinuation(completion);
        }
        switch (cont.label) {
            case 0:
                cont.state = state;
                cont.collector = collector;
                cont.started = started;
                cont.label = 1;
                if (collector.emit(state, cont) == COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED;
                }
                break;
            case 1:
                if (cont.result instanceof ResultFailure) {
                    throw CommonUtils.sneakyThrow(((ResultFailure) cont.result).exception);
                }
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return VoidResult.INSTANCE;
    }
}
