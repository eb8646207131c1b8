package unnamed;

/**
 * Something that can be unregistered, and is told when it has been removed.
 */
public interface Unregisterable {
    void onRemoved();

    void unregister();
}
