package unnamed;

/**
 * Atomic operations on the fields of futures and their waiters.
 */
public abstract class AtomicAccess {
    public abstract boolean casStatus(FutureBase future, ListenerNode expected);

    public abstract boolean casResult(FutureBase future, Object expected, Object update);

    public abstract boolean casHead(FutureBase future, WaiterNode expected, WaiterNode update);

    public abstract void lazySetNext(WaiterNode waiter, WaiterNode next);

    public abstract void lazySetThread(WaiterNode waiter, Thread thread);
}
