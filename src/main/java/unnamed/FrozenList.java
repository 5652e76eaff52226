package unnamed;

import java.util.Collection;

/**
 * An immutable list: a copy taken once and never changed.
 */
public final class FrozenList {
    public final Object[] items;
    public final int size;

    private FrozenList(Object[] items) {
        this.items = items;
        this.size = items.length;
    }

    /** A list of the first size items of array (the array is copied). */
    public static FrozenList fromArray(int size, Object[] array) {
        return new FrozenList(java.util.Arrays.copyOf(array, size));
    }

    public static FrozenList copyOf(Collection collection) {
        return new FrozenList(collection.toArray());
    }

    public Object get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return items[index];
    }

    public FrozenListIterator listIterator(int index) {
        return new FrozenListIterator(this, index);
    }
}
