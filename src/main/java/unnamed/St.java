package unnamed;

import java.util.Map;

/** An entry of EntryLinkedMap: key j, value k, next l, previous m. */
public final class St implements Map.Entry {
    public final Object j;
    public final Object k;
    public St l;
    public St m;

    public St(Object key, Object value) {
        this.j = key;
        this.k = value;
    }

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

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof St)) {
            return false;
        }
        St other = (St) obj;
        return this.j.equals(other.j) && this.k.equals(other.k);
    }

    @Override
    public int hashCode() {
        return this.j.hashCode() ^ this.k.hashCode();
    }

    @Override
    public String toString() {
        return this.j + "=" + this.k;
    }
}
