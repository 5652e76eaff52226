/*
 * Walks a zm's parallel key and value lists by position, stopping at its entry count r.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Iterator over a zm: kind 1 gives the keys, other kinds the values; remove goes to the map. */
public final class wm implements Iterator {
    public final zm map;
    public final int kind;
    public int index;
    public int lastIndex = -1;

    public wm(zm map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.map.r;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // lastIndex remembers the position just returned so that remove knows which entry to drop.
        this.lastIndex = this.index++;
        return this.kind == 1 ? this.map.keys.get(this.lastIndex) : this.map.values.get(this.lastIndex);
    }

    @Override
    public void remove() {
        if (this.lastIndex < 0) {
            throw new IllegalStateException();
        }
        // c() throws for a read-only map before anything changes, leaving the iterator as it was.
        this.map.c();
        this.map.k(this.lastIndex);
        // Removal shifts later entries left, so the cursor steps back: after positions 0 and 1 are
        // returned, remove drops 1 and next returns the entry that was at 2.
        this.index = this.lastIndex;
        // Reset so that a second remove without a next in between throws.
        this.lastIndex = -1;
    }
}
