package unnamed;

import java.util.ArrayList;

/**
 * Keys and values kept in insertion order (MapBuilder): a adds a key, g finds its index, k removes
 * by index. w is the empty read-only instance.
 */
public final class zm {
    public static final zm w = new zm(true);

    public final ArrayList keys = new ArrayList();
    public final ArrayList values = new ArrayList();
    public final boolean readOnly;
    /** Number of entries. */
    public int r;

    public zm() {
        this(false);
    }

    private zm(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /** Adds key; returns its new index, or -(index + 1) when it is present already. */
    public int a(Object key) {
        c();
        int index = g(key);
        if (index >= 0) {
            return -index - 1;
        }
        this.keys.add(key);
        this.values.add(null);
        this.r++;
        return this.keys.size() - 1;
    }

    /** Throws when this map is read-only. */
    public void c() {
        if (this.readOnly) {
            throw new UnsupportedOperationException();
        }
    }

    /** Index of key, or a negative value when absent. */
    public int g(Object key) {
        return this.keys.indexOf(key);
    }

    /** Removes the entry at index. */
    public void k(int index) {
        this.keys.remove(index);
        this.values.remove(index);
        this.r--;
    }

    public boolean containsKey(Object key) {
        return g(key) >= 0;
    }

    public boolean isEmpty() {
        return this.r == 0;
    }

    public void clear() {
        c();
        this.keys.clear();
        this.values.clear();
        this.r = 0;
    }
}
