package unnamed;

/**
 * A future: its waiting threads, its listener status and its result.
 */
public abstract class FutureBase {
    public volatile WaiterNode head;
    public volatile ListenerNode status;
    public volatile Object result;
}
