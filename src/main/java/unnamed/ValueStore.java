package unnamed;

import java.util.Map;

/** The store of a multimap (AbstractMapBasedMultimap): a value collection per key and the total count. */
public class ValueStore {
    public Map map;
    public int totalSize;
}
