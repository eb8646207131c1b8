package unnamed;

/**
 * Keeps the last lifecycle event handed to it.
 */
public final class LifecycleEventRegistry {
    public volatile LifecycleEvent lastEvent;

    public void handleLifecycleEvent(LifecycleEvent e) {
        this.lastEvent = e;
    }
}
