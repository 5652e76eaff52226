package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A node of a concurrent doubly linked list (ConcurrentLinkedListNode). remove() unlinks the node
 * once it is reclaimable; the tail node is never removed.
 */
public abstract class NodeBase {
    private static final AtomicReferenceFieldUpdater NEXT = AtomicReferenceFieldUpdater.newUpdater(NodeBase.class, Object.class, "next");
    private static final AtomicReferenceFieldUpdater PREV = AtomicReferenceFieldUpdater.newUpdater(NodeBase.class, Object.class, "prev");

    private volatile Object next;
    private volatile Object prev;

    public NodeBase(NodeBase prev) {
        this.prev = prev;
    }

    /** The next node, or null for the tail. */
    public final Object getNext() {
        return this.next;
    }

    public abstract boolean isReclaimable();

    /** Unlinks this node from its neighbours; the tail stays in place. */
    public final void remove() {
        NodeBase next = (NodeBase) this.next;
        if (next == null) {
            return;
        }
        NodeBase prev = (NodeBase) this.prev;
        while (prev != null && prev.isReclaimable()) {
            prev = (NodeBase) prev.prev;
        }
        PREV.set(next, prev);
        if (prev != null) {
            NEXT.set(prev, next);
        }
    }
}
