package unnamed;

/**
 * Held by ReaderState; it has no members.
 */
public final class ReaderConfig {
}
