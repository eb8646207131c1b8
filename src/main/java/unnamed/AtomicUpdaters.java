/*
 * Implements AtomicAccess by routing each compare-and-set and lazy write through one of five
 * reflective field updaters passed in at construction, so the caller decides which FutureBase and
 * WaiterNode fields are touched. The three CAS methods share one pattern. Each retries
 * compareAndSet while the field still holds the expected reference, and returns false once another
 * value is seen.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// AtomicAccess implementation backed by AtomicReferenceFieldUpdater instances.
public final class AtomicUpdaters extends AtomicAccess {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater statusUpdater;
    public final AtomicReferenceFieldUpdater resultUpdater;

    public AtomicUpdaters(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater statusUpdater, AtomicReferenceFieldUpdater resultUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.statusUpdater = statusUpdater;
        this.resultUpdater = resultUpdater;
    }

    @Override
    public final boolean casStatus(FutureBase future, ListenerNode expected) {
        // Swaps in ListenerNode.TOMBSTONE whatever the caller wants. The loop repeats only after a
        // failed attempt whose field still equals expected by identity, and returns false as soon
        // as it does not.
        while (!this.statusUpdater.compareAndSet(future, expected, ListenerNode.TOMBSTONE)) {
            if (this.statusUpdater.get(future) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casResult(FutureBase future, Object expected, Object update) {
        while (!this.resultUpdater.compareAndSet(future, expected, update)) {
            if (this.resultUpdater.get(future) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casHead(FutureBase future, WaiterNode expected, WaiterNode update) {
        while (!this.headUpdater.compareAndSet(future, expected, update)) {
            if (this.headUpdater.get(future) != expected) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void lazySetNext(WaiterNode waiter, WaiterNode next) {
        this.nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void lazySetThread(WaiterNode waiter, Thread thread) {
        this.threadUpdater.lazySet(waiter, thread);
    }
}
