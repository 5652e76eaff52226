package unnamed;

import java.util.Map;

/** The store of a multimap (AbstractMapBasedMultimap): a value collection per key and the total count. */
public class ValueStore {
    public final Map map;
    public int totalSize;

    public ValueStore(Map map) {
        this.map = map;
    }
}
