/*
 * Walks a MapBuilder's parallel key and value lists by index, giving keys or values as kind picks;
 * remove deletes the last returned entry from the map itself.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator over a MapBuilder: kind 1 gives the keys, other kinds the values; remove goes to the map. */
public final class MapBuilderIterator implements Iterator {
    public final MapBuilder map;
    public final int kind;
    public int index;
    public int lastIndex = -1;

    public MapBuilderIterator(MapBuilder map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.lastIndex = this.index++;
        return this.kind == 1 ? this.map.keys.get(this.lastIndex) : this.map.values.get(this.lastIndex);
    }

    @Override
    public void remove() {
        if (this.lastIndex < 0) {
            throw new IllegalStateException();
        }
        this.map.checkIsMutable();
        this.map.removeEntryAt(this.lastIndex);
        // Removal shifts later entries down one place, so the cursor returns to the freed slot;
        // clearing lastIndex blocks a second remove before next.
        this.index = this.lastIndex;
        this.lastIndex = -1;
    }
}
