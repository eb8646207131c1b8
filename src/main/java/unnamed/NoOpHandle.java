package unnamed;

/**
 * Handle returned when there is nothing to wait for.
 */
public final class NoOpHandle {
    public static final NoOpHandle INSTANCE = new NoOpHandle();
}
