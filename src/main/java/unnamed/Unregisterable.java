package unnamed;

public interface Unregisterable {
    void onRemoved();

    void unregister();
}
