package unnamed;

/**
 * One element of a context, which is also a context holding only itself.
 */
public interface CoroutineContextElement extends CoroutineContext2 {
    public ElementKey getKey();
}
