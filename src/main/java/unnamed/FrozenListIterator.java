/*
 * Reads a FrozenList's items in order from a start position; each next returns the item there and
 * moves position on by one until it reaches the list's size.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * Walks a FrozenList forward from a start index.
 */
public final class FrozenListIterator {
    public final FrozenList list;
    public int position;

    public FrozenListIterator(FrozenList list, int position) {
        this.list = list;
        this.position = position;
    }

    public boolean hasNext() {
        return position < list.size;
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.items[position++];
    }
}
