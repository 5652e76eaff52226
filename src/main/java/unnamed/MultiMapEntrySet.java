/*
 * Presents a multimap as a set of key-to-collection entries backed by its map. Size counts keys
 * rather than values. Removing an entry clears that key's value collection and keeps the store's
 * running total in step. Bulk removal and retention first try the inherited versions and fall back
 * to per-entry work when those throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MultiMapEntrySet extends BaseSet {
    public final MultiMapView multiMap;

    public MultiMapEntrySet(MultiMapView multiMap) {
      this.multiMap = multiMap;
    }

    @Override public Iterator iterator() { return new EntryIterator(multiMap); }

    /**
     * Counts distinct keys, so a key holding three values adds one.
     */
    @Override public int size() { return multiMap.map.size(); }

    @Override public void clear() { multiMap.clear(); }

    @Override public boolean contains(Object o) {
      Collection entries = multiMap.map.entrySet();
      Objects.requireNonNull(entries);
      try {
        return entries.contains(o);
      } catch (ClassCastException | NullPointerException e) {
        // treated as not contained
        return false;
      }
    }

    @Override public boolean isEmpty() { return multiMap.isEmpty(); }

    @Override public boolean remove(Object o) {
      // Membership is checked against the backing entry set first, and only then is the key
      // removed from the store.
      if (contains(o)) {
        Objects.requireNonNull(o);
        Map.Entry entry = (Map.Entry) o;
        final ValueStore store = multiMap.store;
        Object key = entry.getKey();
        Map storeMap = store.map;
        Objects.requireNonNull(storeMap);
        Object removed = null;
        try {
          removed = storeMap.remove(key);
        } catch (ClassCastException | NullPointerException e) {
          // treated as absent
        }
        Collection values = (Collection) removed;
        if (values != null) {
          // clears the entry and keeps the total count in step
          int count = values.size();
          values.clear();
          store.totalSize -= count;
        }
        return true;
      } else {
        return false;
      }
    }

    @Override public boolean removeAll(Collection c) {
      try {
        Checks.requireNonNull(c);
        return super.removeAll(c);
      } catch (UnsupportedOperationException e) {
        boolean changed = false;
        for (Object o : c) {
          // The OR keeps changed true once any single removal succeeds.
          changed |= remove(o);
        }
        return changed;
      }
    }

    @Override public boolean retainAll(Collection c) {
      try {
        Checks.requireNonNull(c);
        return super.retainAll(c);
      } catch (UnsupportedOperationException e) {
        // if the iterators don't support remove
        int expectedSize = c.size();
        // Sizes the set so c.size() keys fit without rehashing: 2 gives 3, 8 gives ceil(8 / 0.75)
        // = 11, and 1073741824 or more is capped at Integer.MAX_VALUE.
        if (expectedSize < 3) {
          SoapUtils.checkNonnegative(expectedSize, "expectedSize");
          expectedSize++;
        } else if (expectedSize < 1073741824) {
          expectedSize = (int) Math.ceil(expectedSize / 0.75);
        } else {
          expectedSize = Integer.MAX_VALUE;
        }
        HashSet keys = new HashSet(expectedSize);
        for (Object o : c) {
          // Only elements that are real entries of this view contribute their key, so retaining by
          // key drops every other key.
          if (contains(o) && o instanceof Map.Entry) {
            keys.add(((Map.Entry) o).getKey());
          }
        }
        return multiMap.keySet().retainAll(keys);
      }
    }
  }
