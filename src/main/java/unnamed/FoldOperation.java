package unnamed;

/**
 * Step of CoroutineContext.fold: combines the value so far with one element.
 */
public interface FoldOperation {
    public Object invoke(Object acc, CoroutineContextElement element);
}
