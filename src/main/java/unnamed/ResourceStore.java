package unnamed;

/**
 * Shared holder of the local pay-page files.
 */
public abstract class ResourceStore {
    public static final LocalWebPayFiles files = new LocalWebPayFiles();
}
