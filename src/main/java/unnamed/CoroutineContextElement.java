package unnamed;

/**
 * One element of a context, which is also a context holding only itself.
 */
public interface CoroutineContextElement extends CoroutineContext {
    public ElementKey getKey();
}
