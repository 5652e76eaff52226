/*
 * Stores key-value nodes in a doubly linked list with head and tail references, and looks keys up
 * by a linear scan from the head. Every iterator handed out by iterator() is registered in a weak
 * map, so removeNode can notify each live iterator before unlinking a node. Iterators that are no
 * longer referenced can drop out of that map. equals, hashCode and toString each walk the list
 * through such an iterator.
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
    public St head;

    /**
     * 链表尾节点。
     */
    public St tail;

    /**
     * 所有正在运行的迭代器。
     */
    public final WeakHashMap iterators = new WeakHashMap<>();

    /**
     * 条目数量。
     */
    public int size = 0;

    /**
     * Compares each node's j with the argument by equals, following the l links. It returns null
     * for an empty list or when no node matches; the cost is linear in size.
     */
    public St findNode(Object obj) {
        St st = this.head;
        while (st != null && !st.j.equals(obj)) {
            st = st.l;
        }
        return st;
    }

    /**
     * Returns the removed node's k, or null when the key is absent.
     */
    public Object removeNode(Object obj) {
        St node = findNode(obj);
        if (node == null) {
            return null;
        }
        this.size--;
        WeakHashMap iterators = this.iterators;
        // Iterators are told before the node's links are cleared, so they can still read its
        // neighbours to step past it.
        if (!iterators.isEmpty()) {
            for (Ut ut : (Set<Ut>) iterators.keySet()) {
                ut.a(node);
            }
        }
        St prev = node.m;
        St next = node.l;
        if (prev != null) {
            prev.l = next;
        } else {
            this.head = next;
        }
        St following = node.l;
        if (following != null) {
            following.m = prev;
        } else {
            this.tail = prev;
        }
        // Detaching the removed node's links keeps it from holding on to the rest of the list.
        node.l = null;
        node.m = null;
        return node.k;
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
        // The size check lets lists of different lengths fail before any entry is compared.
        if (this.size != that.size) {
            return false;
        }
        // Entries are compared pairwise in list order, so two lists with the same entries in a
        // different order are unequal.
        Rt it = (Rt) iterator();
        Rt otherIt = (Rt) that.iterator();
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
        return (it.hasNext() || otherIt.hasNext()) ? false : true;
    }

    public final int hashCode() {
        Rt it = (Rt) iterator();
        int i = 0;
        while (it.hasNext()) {
            // Sums the entry hashes, so an empty list hashes to 0.
            i += ((Map.Entry) it.next()).hashCode();
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        // Each call registers a new iterator with a FALSE placeholder value; only the weak keys
        // matter.
        Rt rt = new Rt(this.head, this.tail, 0);
        this.iterators.put(rt, Boolean.FALSE);
        return rt;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Rt it = (Rt) iterator();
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
