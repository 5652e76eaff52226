/*
 * Packs two counters into one atomic int: a pointer count in the high 16 bits and a cleaned count
 * in the low bits. The node is reclaimable when the packed value equals getCleanedState() and a
 * next node exists.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;

public abstract class RefCountedNode extends NodeBase implements State {
  public final long index;
  private volatile int cleanedAndPointers;
  public static final AtomicIntegerFieldUpdater cleanedUpdater = AtomicIntegerFieldUpdater.newUpdater(
      RefCountedNode.class,
      "cleanedAndPointers");

  public RefCountedNode(long index, final RefCountedNode parent, final int pointerCount) {
    super(parent);
    this.index = index;
    // The pointer count is kept in the upper 16 bits, the cleaned count in the lower ones.
    RefCountedNode.cleanedUpdater.set(this, (pointerCount << 16));
  }

  @Override
  public final boolean isReclaimable() {
    return RefCountedNode.cleanedUpdater.get(this) == this.getCleanedState() && this.getNext() != null;
  }

  public final boolean release() {
    // Drops one pointer by subtracting 1 << 16, so 0x20005 becomes 0x10005. Returns true when this
    // leaves the node reclaimable.
    return RefCountedNode.cleanedUpdater.addAndGet(this, -65536) == this.getCleanedState() && this.getNext() != null;
  }

  public final void acquire() {
    // Counts one cleaned slot. The packed value equals SLOT_COUNT only while the pointer count is
    // zero, and then the node removes itself.
    if (RefCountedNode.cleanedUpdater.incrementAndGet(this) == NodeConstants.SLOT_COUNT) {
      this.remove();
    }
  }

  public final boolean tryAcquire() {
    // Adds a pointer unless the node is already reclaimable. The CAS retries when another thread
    // changed the count between the read and the write.
    while (true) {
      final int current = RefCountedNode.cleanedUpdater.get(this);
      if (current == this.getCleanedState() && this.getNext() != null) {
        return false;
      }
      if (RefCountedNode.cleanedUpdater.compareAndSet(this, current, current + 65536)) {
        break;
      }
    }
    return true;
  }

  public abstract int getCleanedState();

  public abstract void link(final int p0, final CoroutineContext p1);
}
