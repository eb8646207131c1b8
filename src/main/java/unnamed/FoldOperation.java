package unnamed;

/**
 * Step of CoroutineContext2.fold: combines the value so far with one element.
 */
public interface FoldOperation {
    public Object invoke(Object acc, CoroutineContextElement element);
}
