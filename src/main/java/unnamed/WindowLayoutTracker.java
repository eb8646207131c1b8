/*
 * Shares one ContextLayoutTracker per Context among DisplayFeatureForwarder listeners and
 * registers that tracker with the WindowLayoutComponent. contextMap maps each context to its
 * tracker, and listenerContextMap maps each listener back to its context. Both maps are read and
 * changed only while lock is held. A context's tracker is registered when its first listener
 * arrives and unregistered when its last listener leaves.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class WindowLayoutTracker implements EngineHook {
    public final WindowLayoutComponent component;

    public final ReentrantLock lock;

    public final LinkedHashMap contextMap;
    public final LinkedHashMap listenerContextMap;

    public WindowLayoutTracker(WindowLayoutComponent component) {
        this.component = component;

        this.lock = new ReentrantLock();

        this.contextMap = new LinkedHashMap();
        this.listenerContextMap = new LinkedHashMap();
    }

    @Override
    public final void addListener(Context context, PluginBinding binding, DisplayFeatureForwarder listener) {
        ContextLayoutTracker tracker = null;
        final ReentrantLock lock = this.lock;
        lock.lock();

        try {
            final LinkedHashMap contextMap = this.contextMap;
            tracker = (ContextLayoutTracker) contextMap.get(context);

            final LinkedHashMap listenerContextMap = this.listenerContextMap;
            // An existing tracker for this context just gains the listener, since the component
            // already holds that tracker.
            if (tracker != null) {
                tracker.addListener(listener);
                listenerContextMap.put(listener, context);
            }

            // First listener for this context: the tracker is stored and given the listener before
            // it is handed to the component.
            if (tracker == null) {
                ContextLayoutTracker newTracker = new ContextLayoutTracker(context);
                contextMap.put(context, newTracker);
                listenerContextMap.put(listener, context);
                newTracker.addListener(listener);
                this.component.addWindowLayoutInfoListener(context, newTracker);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void removeListener(DisplayFeatureForwarder listener) {
        final LinkedHashMap contextMap = this.contextMap;
        final LinkedHashMap listenerContextMap = this.listenerContextMap;
        final ReentrantLock lock = this.lock;
        lock.lock();

        try {
            // A listener that was never added has no context, and the call does nothing.
            final Context context = (Context) listenerContextMap.get(listener);
            if (context != null) {
                final ContextLayoutTracker tracker = (ContextLayoutTracker) contextMap.get(context);
                if (tracker != null) {
                    final Set listeners = tracker.listeners;
                    final ReentrantLock trackerLock = tracker.lock;
                    // The tracker's own lock guards its listener set and is taken while this.lock
                    // is already held.
                    trackerLock.lock();
                    try {
                        listeners.remove(listener);
                    } finally {
                        trackerLock.unlock();
                    }

                    listenerContextMap.remove(listener);
                    // Once the set is empty the tracker is dropped and unregistered, so a later
                    // addListener for this context builds a new one.
                    if (listeners.isEmpty()) {
                        contextMap.remove(context);
                        this.component.removeWindowLayoutInfoListener(tracker);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
