package unnamed;

import java.util.HashSet;
import java.util.Set;

public final class ListenerRegistry {
    public final Set<Listener> listeners = new HashSet<>();
}
