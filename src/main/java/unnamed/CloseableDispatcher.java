package unnamed;

import java.io.Closeable;

/**
 * A dispatcher that owns its threads and can release them.
 */
public abstract class CloseableDispatcher extends Dispatcher implements Closeable {
    @Override
    public abstract void close();
}
