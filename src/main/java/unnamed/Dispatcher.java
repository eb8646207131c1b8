package unnamed;

/**
 * Base of the dispatchers. A dispatcher is itself a context element, kept under
 * ElementKeys.DISPATCHER.
 */
public abstract class Dispatcher extends ContextElement {
    protected Dispatcher() {
        super(ElementKeys.DISPATCHER);
    }

    /** Runs runnable on this dispatcher's threads; context is the caller's context. */
    public abstract void dispatchTask(CoroutineContext context, Runnable runnable);

    /** True when work must go through dispatchTask instead of running in place. */
    public boolean needsDispatch() {
        return true;
    }
}
