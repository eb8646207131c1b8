package unnamed;

/**
 * The default delay source, used when a dispatcher provides none.
 */
public final class DelayDefaults {
    public static final int value = 0;
}
