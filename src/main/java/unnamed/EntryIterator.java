/*
 * Wraps the iterator over multiMap.map's entry set and remembers the last entry returned, so
 * remove can also keep the store's running total in step. Clearing current after a removal makes a
 * second remove without a fresh next fail.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Iterates a MultiMapView's entries; remove drops the key and its values from the store. */
public final class EntryIterator implements Iterator {
    public final MultiMapView multiMap;
    public final Iterator delegate;
    public Map.Entry current;

    public EntryIterator(MultiMapView multiMap) {
        this.multiMap = multiMap;
        this.delegate = multiMap.map.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public Object next() {
        this.current = (Map.Entry) this.delegate.next();
        return this.current;
    }

    @Override
    public void remove() {
        if (this.current == null) {
            throw new IllegalStateException("no calls to next() since the last call to remove()");
        }
        // The values are taken before the entry is removed, because their size is needed
        // afterwards.
        java.util.Collection values = (java.util.Collection) this.current.getValue();
        this.delegate.remove();
        // A key holding 3 values lowers totalSize by 3; the collection is then cleared, so any
        // holder of the same collection object also sees it empty.
        this.multiMap.store.totalSize -= values.size();
        values.clear();
        this.current = null;
    }
}
