/*
 * The identity for context combination: fold returns the initial value, get gives null, minusKey
 * gives this and plus gives its argument.
 */
package unnamed;

/**
 * The context with no elements.
 */
public final class EmptyContext implements CoroutineContext {
    /**
     * One shared instance, because ContextOperations.plus and Combined.minusKey test for emptiness
     * with ==.
     */
    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public Object fold(Object initial, FoldOperation op) {
        return initial;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return context;
    }

    @Override
    public CoroutineContextElement get(ElementKey key) {
        return null;
    }

    @Override
    public CoroutineContext minusKey(ElementKey key) {
        return this;
    }
}
