package unnamed;

/**
 * The lifecycle events TaskRunnable hands to a LifecycleEventRegistry.
 */
public enum LifecycleEvent {
    ON_PAUSE,
    ON_STOP
}
