/*
 * Wraps one fixed long id. idGenerator is a shared atomic counter starting at zero.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class UniqueId {
    public static final AtomicLong idGenerator = new AtomicLong(0L);
    public final long id;

    public UniqueId(long id) {
        this.id = id;
    }
}
