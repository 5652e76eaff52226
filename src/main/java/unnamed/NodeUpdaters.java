/*
 * Performs atomic field operations for a node-linked structure through
 * AtomicReferenceFieldUpdaters supplied by the caller. It offers ordered lazy writes for a node's
 * next and thread fields, and compare-and-set on head and tail, and on prev, reached through an
 * Owner.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class NodeUpdaters extends UpdaterBase
{
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater prevUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater tailUpdater;
    
    /**
     * lazySet is an ordered store without a full fence, so other threads may see the new value
     * later.
     */
    @Override
    public final void lazySetNext(final Node node, final Node node2) {
        this.nextUpdater.lazySet(node, node2);
    }
    
    @Override
    public final void lazySetThread(final Node node, final Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
    
    /**
     * Returns true on success. If the CAS fails while head still holds the expected link, it tries
     * again, and it returns false only once head holds something else.
     */
    @Override
    public final boolean casHead(final Owner owner, final Link link, final Link link2) {
        while (true) {
            if (this.headUpdater.compareAndSet(owner, link, link2)) {
                return true;
            }
            if (this.headUpdater.get(owner) != link) {
                return false;
            }
        }
    }
    
    /**
     * Same retry rule as casHead, applied to the tail field.
     */
    @Override
    public final boolean casTail(final Owner owner, final Object o, final Object o2) {
        while (true) {
            if (this.tailUpdater.compareAndSet(owner, o, o2)) {
                return true;
            }
            if (this.tailUpdater.get(owner) != o) {
                return false;
            }
        }
    }
    
    /**
     * Same retry rule, applied to the prev field reached through owner.
     */
    @Override
    public final boolean casPrev(final Owner owner, final Node node, final Node node2) {
        while (true) {
            if (this.prevUpdater.compareAndSet(owner, node, node2)) {
                return true;
            }
            if (this.prevUpdater.get(owner) != node) {
                return false;
            }
        }
    }
    
    /**
     * Each updater must target the matching field of the Node or Owner class; they are stored as
     * given.
     */
    public NodeUpdaters(final AtomicReferenceFieldUpdater threadUpdater, final AtomicReferenceFieldUpdater nextUpdater, final AtomicReferenceFieldUpdater prevUpdater, final AtomicReferenceFieldUpdater headUpdater, final AtomicReferenceFieldUpdater tailUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.prevUpdater = prevUpdater;
        this.headUpdater = headUpdater;
        this.tailUpdater = tailUpdater;
    }
}
