package unnamed;

/**
 * Marks a dispatcher that can schedule delays itself.
 */
public interface DelayProvider {
}
