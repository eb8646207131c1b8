/*
 * Keeps the most recent window layout, converted to a LayoutSnapshot, and hands each update to
 * registered listeners in insertion order. One lock guards the snapshot and the listener set, so a
 * new listener receives the current snapshot and joins the set without missing or doubling an
 * update.
 */
package unnamed;

import android.content.Context;

import androidx.window.extensions.core.util.function.Consumer;
import androidx.window.extensions.layout.WindowLayoutInfo;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 跟踪窗口布局（显示特性）变化，并通知所有监听者。
 */
public final class ContextLayoutTracker implements ValueConsumer, Consumer {
  
  public LayoutSnapshot latestInfo;
  public final Context context;
  public final ReentrantLock lock;
  public final LinkedHashSet listeners;
  
  public ContextLayoutTracker(Context context) {
    this.context = context;
    this.lock = new ReentrantLock();
    this.listeners = new LinkedHashSet();
  }
  
  @Override
  public final void accept(Object layoutInfo) {
    updateLayout((WindowLayoutInfo) layoutInfo);
  }
  
  public final void addListener(DisplayFeatureForwarder listener) {
    ReentrantLock lock = this.lock;
    lock.lock();
    try {
      LayoutSnapshot currentLayout = latestInfo;
      // Until the first update arrives latestInfo is null, and the new listener gets nothing yet.
      if (currentLayout != null) {
        listener.accept(currentLayout);
      }
      listeners.add(listener);
    } finally {
      lock.unlock();
    }
  }
  
  public final void updateLayout(WindowLayoutInfo windowLayoutInfo) {
    ReentrantLock lock = this.lock;
    lock.lock();
    try {
      latestInfo = LayoutConverter.convert(context, windowLayoutInfo);
      Iterator iterator = listeners.iterator();
      // Listeners are called while the lock is held.
      while (iterator.hasNext()) {
        ((ValueConsumer) iterator.next()).accept(latestInfo);
      }
    } finally {
      lock.unlock();
    }
  }
}
