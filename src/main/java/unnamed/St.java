package unnamed;

import java.util.Map;

/** An entry of EntryLinkedMap: key j, value k, next l, previous m. */
public final class St implements Map.Entry {
    public Object j;
    public Object k;
    public St l;
    public St m;

    @Override
    public Object getKey() {
        return this.j;
    }

    @Override
    public Object getValue() {
        return this.k;
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }
}
