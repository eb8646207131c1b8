package unnamed;

public interface CoroutineParent {
    /** The parent of this coroutine, or null. */
    public CoroutineParent getParent();
}
