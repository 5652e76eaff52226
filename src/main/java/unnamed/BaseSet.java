package unnamed;

import java.util.AbstractSet;

/** Base of the collection views (Sets.ImprovedAbstractSet). */
public abstract class BaseSet extends AbstractSet {
    public BaseSet() {
    }
}
