package unnamed;

import java.util.ArrayList;

/**
 * Keys and values kept in insertion order (MapBuilder); EMPTY is the empty read-only instance.
 */
public final class MapBuilder {
    public static final MapBuilder EMPTY = new MapBuilder(true);

    public final ArrayList keys = new ArrayList();
    public final ArrayList values = new ArrayList();
    public final boolean readOnly;
    /** Number of entries. */
    public int size;

    public MapBuilder() {
        this(false);
    }

    private MapBuilder(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Adds key; returns its new index, or -(index + 1) when it is present already. */
    public int addKey(Object key) {
        checkIsMutable();
        int index = findKey(key);
        if (index >= 0) {
            return -index - 1;
        }
        this.keys.add(key);
        this.values.add(null);
        this.size++;
        return this.keys.size() - 1;
    }

    /** Throws when this map is read-only. */
    public void checkIsMutable() {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /** Index of key, or a negative value when absent. */
    public int findKey(Object key) {
        return this.keys.indexOf(key);
    }

    /** Removes the entry at index. */
    public void removeEntryAt(int index) {
        this.keys.remove(index);
        this.values.remove(index);
        this.size--;
    }

    public boolean containsKey(Object key) {
        return findKey(key) >= 0;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }

    public void clear() {
        checkIsMutable();
        this.keys.clear();
        this.values.clear();
        this.size = 0;
    }
}
