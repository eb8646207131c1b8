package unnamed;

public final class DeletionNavigationSignal {
    /**
     * Delivers signal to collector once, with the same protocol as SuspendIntrinsics.invokeSuspend
     * over a ResultContinuation: COROUTINE_SUSPENDED when the collector suspends, and on re-entry a
     * stored failure is thrown. Both ways end with VoidResult.INSTANCE.
     */
    public static Object collect(Object signal, ValueCollector collector, Continuation completion) {
        ResultContinuation cont;
        if (completion instanceof ResultContinuation && (((ResultContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            cont = (ResultContinuation) completion;
            cont.label -= Integer.MIN_VALUE;
        } else {
            cont = new ResultContinuation(completion);
        }
        switch (cont.label) {
            case 0:
                cont.collector = collector;
                cont.label = 1;
                if (collector.emit(signal, cont) == SuspendIntrinsics.COROUTINE_SUSPENDED) {
                    return SuspendIntrinsics.COROUTINE_SUSPENDED;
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
