/*
 * Computes a value once, on first request, and caches it for later reads from any thread.
 */
package unnamed;

import java.io.Serializable;

/**
 * JsonMessageCodec.UNINITIALIZED marks "not computed yet", so any other result, including null, is cached.
 */
public final class SafeLazy implements Serializable {
    public ValueSupplier initializer;
    public volatile Object value;
    public final Object lock;

    public SafeLazy(ValueSupplier initializer) {
        this.initializer = initializer;
        this.value = JsonMessageCodec.UNINITIALIZED;
        this.lock = this;
    }

    /**
     * Uses double-checked locking. The volatile read skips the lock once a value is set, and the
     * recheck under the lock makes concurrent first callers run the initializer only once, after
     * which it is dropped.
     */
    public Object getValue() {
        Object result = this.value;
        Object uninit = JsonMessageCodec.UNINITIALIZED;
        if (result != uninit) {
            return result;
        } else {
            synchronized(this.lock) {
                Object current = this.value;
                if (current == uninit) {
                    current = this.initializer.get();
                    this.value = current;
                    this.initializer = null;
                }

                return current;
            }
        }
    }

    @Override
    public String toString() {
        // Only reads an already computed value and never triggers the computation.
        return this.value != JsonMessageCodec.UNINITIALIZED ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
