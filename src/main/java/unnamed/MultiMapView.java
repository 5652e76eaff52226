package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** The map view of a multimap (AbstractMapBasedMultimap.AsMap): each key to its value collection. */
public class MultiMapView extends AbstractMap {
    /** The submap this view shows (the whole store map for the top view). */
    public Map map;
    public ValueStore store;

    /** Removes every entry through the entry iterator, so the store's total count stays right. */
    @Override
    public void clear() {
        Iterator it = new EntryIterator(this);
        while (it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    @Override
    public Set entrySet() {
        return new MultiMapEntrySet(this);
    }
}
