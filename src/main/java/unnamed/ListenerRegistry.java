package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The listeners a ListenerRemover removes from.
 */
public final class ListenerRegistry {
    public final Set<Listener> listeners = new HashSet<>();
}
