package unnamed;

/**
 * A coroutine context: a set of elements, at most one per key.
 */
public interface CoroutineContext {
    /** Passes initial and then each element, left to right, through op. */
    public Object fold(Object initial, FoldOperation op);

    /** This context with the elements of context added; an added element replaces one with its key. */
    public CoroutineContext plus(CoroutineContext context);

    /** The element under key, or null. */
    public CoroutineContextElement get(ElementKey key);

    /** This context without the element under key. */
    public CoroutineContext minusKey(ElementKey key);
}
