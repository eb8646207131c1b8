/*
 * Holds the registry and listener pair given at construction. Calling unregister removes that
 * listener from the registry's listeners, and onRemoved does nothing.
 */
package unnamed;

public final class ListenerRemover implements Unregisterable {
    public final ListenerRegistry registry;
    public final Listener listener;

    public ListenerRemover(ListenerRegistry registry, Listener listener) {
        this.registry = registry;
        this.listener = listener;
    }

    @Override
    public void onRemoved() {
    }

    @Override
    public void unregister() {
        this.registry.listeners.remove(this.listener);
    }
}
