/*
 * Keeps key-value entries in a doubly linked list with head and tail pointers, and records each
 * iterator it hands out in a weak map so that removals can notify them. removeNode finds an entry
 * by a linear key search, tells each live iterator about it, then splices its neighbours together.
 * equals, hashCode and toString all walk the list through iterator().
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 一个双向链表，用于表示 Key-Value 的数据结构。
 */
public class EntryLinkedMap implements Iterable {

    /**
     * 链表头节点。
     */
    public LinkedEntry head;

    /**
     * 链表尾节点。
     */
    public LinkedEntry tail;

    /**
     * 所有正在运行的迭代器。
     */
    public final WeakHashMap iterators = new WeakHashMap<>();

    /**
     * 条目数量。
     */
    public int size = 0;

    /**
     * Scans from head using the stored key's equals and returns null when nothing matches, so the
     * search costs time in proportion to the list length.
     */
    public LinkedEntry findNode(Object obj) {
        LinkedEntry st = this.head;
        while (st != null && !st.key.equals(obj)) {
            st = st.next;
        }
        return st;
    }

    public Object removeNode(Object obj) {
        LinkedEntry node = findNode(obj);
        if (node == null) {
            return null;
        }
        // Iterators are told about the removal before the node's links are cleared, so they can
        // still read next and previous to step past it.
        this.size--;
        WeakHashMap iterators = this.iterators;
        if (!iterators.isEmpty()) {
            for (EntryRemovalListener listener : (Set<EntryRemovalListener>) iterators.keySet()) {
                listener.onRemoved(node);
            }
        }
        LinkedEntry prev = node.previous;
        LinkedEntry next = node.next;
        // A missing neighbour means the node was head or tail, so that end pointer moves instead.
        if (prev != null) {
            prev.next = next;
        } else {
            this.head = next;
        }
        if (next != null) {
            next.previous = prev;
        } else {
            this.tail = prev;
        }
        node.next = null;
        node.previous = null;
        return node.value;
    }

    public final boolean equals(Object other) {
        EntryLinkedMap that;
        if (other == this) {
            return true;
        }
        if (!(other instanceof EntryLinkedMap)) {
            return false;
        }
        that = (EntryLinkedMap) other;
        if (this.size != that.size) {
            return false;
        }
        // Entries are compared pairwise in list order, so two maps holding the same entries in a
        // different order are not equal.
        Iterator it = iterator();
        Iterator otherIt = that.iterator();
        while (it.hasNext() && otherIt.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object next = otherIt.next();
            if (entry == null && next != null) {
                return false;
            }
            if (entry != null && !entry.equals(next)) {
                return false;
            }
        }
        return !it.hasNext() && !otherIt.hasNext();
    }

    public final int hashCode() {
        // Each call registers a new iterator in iterators; the weak keys let it drop out once it
        // is unreachable.
        Iterator it = iterator();
        int i = 0;
        while (it.hasNext()) {
            // The sum of entry hashes does not depend on order, which stays consistent with the
            // stricter, order-sensitive equals.
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        EntryLinkedMapIterator rt = new EntryLinkedMapIterator(this.head, this.tail, 0);
        this.iterators.put(rt, Boolean.FALSE);
        return rt;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator it = iterator();
        while (it.hasNext()) {
            sb.append(((Map.Entry) it.next()).toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
