package unnamed;

/**
 * Context a scheduled task runs in.
 */
public final class TaskContext {
}
