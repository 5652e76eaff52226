/*
 * Presents the keys of a zm map as a mutable set. Size, membership, clearing and iteration read
 * the map directly, while add and remove write to it. Every mutating bulk call invokes the map's
 * c() first and then defers to the inherited AbstractMutableSet logic, which calls back into add,
 * remove or the iterator.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * 由 {@code zm} 支持的可变集合，元素即映射的键。
 */
public final class MapBackedSet extends kotlin.collections.AbstractMutableSet implements Serializable {

    /**
     * 底层映射。
     */
    public final zm backing;

    @Override
    public final int getSize() {
        return this.backing.r;
    }

    @Override
    public final boolean add(Object obj) {
        // Reports a change only when the map's a() returns a non-negative value.
        return this.backing.a(obj) >= 0;
    }

    @Override
    public final boolean addAll(Collection collection) {
        this.backing.c();
        return super.addAll(collection);
    }

    public MapBackedSet(zm backing) {
        super();
        this.backing = backing;
    }

    @Override
    public final void clear() {
        this.backing.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.backing.containsKey(obj);
    }

    @Override
    public final boolean isEmpty() {
        return this.backing.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        zm map = this.backing;
        return new wm(map, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        zm map = this.backing;
        map.c();
        int g = map.g(obj);
        // A negative lookup result means the key is not present. In that case nothing is removed
        // and false is returned; otherwise the entry at that index is removed.
        if (g < 0) {
            g = -1;
        } else {
            map.k(g);
        }
        return g >= 0;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        this.backing.c();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        this.backing.c();
        return super.retainAll(collection);
    }

    public MapBackedSet() {
        this(new zm());
    }

    /**
     * Shared instance built over the map's static w instance.
     */
    public static final MapBackedSet EMPTY = new MapBackedSet(zm.w);
}
