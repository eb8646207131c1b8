/*
 * Node whose single int packs a pointer count in the upper bits and a cleaned-slot count below,
 * both changed atomically through countUpdater.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * 带有清理计数和指针计数的节点，线程安全。
 */
public abstract class PointerCountedNode extends NodeBase implements Countable {
  
  public static final AtomicIntegerFieldUpdater countUpdater =
      AtomicIntegerFieldUpdater.newUpdater(PointerCountedNode.class, "cleanedAndPointers");
  
  public final long sequence;
  // 高 16 位为指针计数，低位为清理计数
  private volatile int cleanedAndPointers;
  
  public PointerCountedNode(long sequence, NodeBase previous, int initialCount) {
    super(previous);
    this.sequence = sequence;
    // An initialCount of 2, for example, stores 0x20000: two pointers and no cleaned slots.
    this.cleanedAndPointers = initialCount << 16;
  }
  
  public abstract int getCapacity();
  
  public abstract void cleanupNode(int i, CoroutineContext context);
  
  @Override
  public final boolean isRemoved() {
    return countUpdater.get(this) == getCapacity()
        && next() != null;
  }
  
  public final boolean tryRelease() {
    // Removed means every slot is cleaned, no pointers remain and a successor exists.
    return countUpdater.addAndGet(this, -65536) == getCapacity()
        && next() != null;
  }
  
  public final void retain() {
    if (countUpdater.incrementAndGet(this) == SegmentConfig.slotCount) {
      remove();
    }
  }
  
  public final boolean tryAcquire() {
    while (true) {
      int current = countUpdater.get(this);
      if (current == getCapacity() && next() != null) {
        return false;
      }
      // Adds one pointer unless the node is already removed; a failed compareAndSet rereads and
      // retries.
      if (countUpdater.compareAndSet(this, current, current + 0x10000)) {
        return true;
      }
    }
  }
}
