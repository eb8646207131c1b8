package unnamed;

/**
 * Only its class loader is used: window extensions are looked up through it.
 */
public interface ExtensionsHost {
}
