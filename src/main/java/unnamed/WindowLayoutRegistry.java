/*
 * Registers window-layout listeners per Context and undoes the registration when a context's last
 * listener leaves. addListener reuses a context's tracker or creates one. A new tracker is linked
 * to the window layout component for an Activity, or fed an empty layout otherwise. removeListener
 * finds the listener's context through the reverse map, drops the listener from the tracker, and
 * tears down the tracker once it is empty. Both methods hold the registry lock for the whole
 * update.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.window.extensions.layout.WindowLayoutComponent;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one ContextLayoutTracker per Context and fans layout updates out to that context's
 * listeners. The registry lock guards all three maps.
 */
public final class WindowLayoutRegistry implements EngineHook {
    public final WindowLayoutComponent component;
    public final ClassLoaderAdapter adapter;
    public final ReentrantLock lock;
    public final LinkedHashMap consumersByContext;
    /**
     * Reverse map from each listener to the context it was added for, used by removeListener.
     */
    public final LinkedHashMap contextByListener;
    /**
     * Maps a tracker to the Registration returned for an Activity. Trackers for other contexts
     * have no entry.
     */
    public final LinkedHashMap registrations;

    public WindowLayoutRegistry(WindowLayoutComponent component, ClassLoaderAdapter adapter) {
        this.component = component;
        this.adapter = adapter;
        this.lock = new ReentrantLock();
        this.consumersByContext = new LinkedHashMap();
        this.contextByListener = new LinkedHashMap();
        this.registrations = new LinkedHashMap();
    }

    @Override
    public void removeListener(final DisplayFeatureForwarder listener) {
        Map consumersByContext = this.consumersByContext;
        Map contextByListener = this.contextByListener;
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            // A listener that was never added, or was already removed, has no context and is
            // ignored.
            Context context = (Context)contextByListener.get(listener);
            if (context == null) {
                return;
            }

            ContextLayoutTracker tracker = (ContextLayoutTracker)consumersByContext.get(context);
            if (tracker == null) {
                return;
            }

            Set listeners = tracker.listeners;
            ReentrantLock trackerLock = tracker.lock;
            // The tracker's listener set is edited under the tracker's own lock, nested inside the
            // registry lock.
            trackerLock.lock();

            try {
                listeners.remove(listener);
            } finally {
                trackerLock.unlock();
            }

            contextByListener.remove(listener);
            // When the last listener leaves, the tracker and its registration are dropped, and the
            // registration's callback is invoked with its stored target and arguments. A tracker
            // for a non-Activity context has no registration, so nothing is invoked.
            if (listeners.isEmpty()) {
                consumersByContext.remove(context);
                Registration registration = (Registration)this.registrations.remove(tracker);
                if (registration != null) {
                    registration.callback.invoke(registration.target, registration.args);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void addListener(final Context context, final PluginBinding listener, final DisplayFeatureForwarder callback) {
        Map consumersByContext = this.consumersByContext;
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            ContextLayoutTracker tracker = (ContextLayoutTracker)consumersByContext.get(context);
            Map contextByListener = this.contextByListener;
            Outcome added;
            // An existing tracker just gains the callback, and the method returns without
            // registering again.
            if (tracker != null) {
                tracker.addListener(callback);
                contextByListener.put(callback, context);
                added = Outcome.HANDLED;
            } else {
                added = null;
            }

            if (added != null) {
                return;
            }

            ContextLayoutTracker newTracker = new ContextLayoutTracker(context);
            consumersByContext.put(context, newTracker);
            contextByListener.put(callback, context);
            newTracker.addListener(callback);
            // Only an Activity is registered with the component, with layout updates routed to the
            // new tracker's accept method. Any other context gets one update built from
            // Constants.EMPTY right away.
            if (context instanceof Activity) {
                Registration registration = this.adapter.registerWindowLayout(this.component, JvmClasses.of(WindowLayoutInfo.class), (Activity)context, new BoundMethodReference(1, newTracker, ContextLayoutTracker.class, "accept", "accept(Landroidx/window/extensions/layout/WindowLayoutInfo;)V", 0));
                this.registrations.put(newTracker, registration);
            } else {
                newTracker.updateLayout(new WindowLayoutInfo(Constants.EMPTY));
            }
        } finally {
            lock.unlock();
        }
    }
}
