package unnamed;

/**
 * The result of a call that returns no value.
 */
public final class VoidResult {
    public static final VoidResult INSTANCE = new VoidResult();
}
