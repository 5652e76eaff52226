/*
 * Exposes the keys of a MapBuilder as a mutable set, so every change made through the set is a
 * change to that map. Single-element operations delegate directly to the map. Bulk operations
 * first check that the map is mutable and then fall back to the inherited element-by-element
 * loops.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

/**
 * 由 {@code MapBuilder} 支持的可变集合，元素即映射的键。
 */
public final class MapBackedSet extends kotlin.collections.AbstractMutableSet implements Serializable {

    /**
     * 底层映射。
     */
    public final MapBuilder backing;

    @Override
    public final int getSize() {
        return this.backing.size;
    }

    @Override
    public final boolean add(Object obj) {
        // addKey yields a non-negative index when the key goes in; a negative result is reported
        // as false.
        return this.backing.addKey(obj) >= 0;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // Mutability is checked before super, so a read-only backing map fails up front even when
        // the collection is empty.
        this.backing.checkIsMutable();
        return super.addAll(collection);
    }

    public MapBackedSet(MapBuilder backing) {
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
        MapBuilder map = this.backing;
        return new MapBuilderIterator(map, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        MapBuilder map = this.backing;
        map.checkIsMutable();
        // A negative index means the key is absent; nothing is removed and false is returned.
        int g = map.findKey(obj);
        if (g < 0) {
            g = -1;
        } else {
            map.removeEntryAt(g);
        }
        return g >= 0;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        this.backing.checkIsMutable();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        this.backing.checkIsMutable();
        return super.retainAll(collection);
    }

    public MapBackedSet() {
        this(new MapBuilder());
    }

    /**
     * A shared instance over MapBuilder.EMPTY.
     */
    public static final MapBackedSet EMPTY = new MapBackedSet(MapBuilder.EMPTY);
}
