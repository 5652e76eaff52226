package unnamed;

import java.util.Map;

/** An entry of EntryLinkedMap: its key and value, the next and the previous entry. */
public final class LinkedEntry implements Map.Entry {
    public Object key;
    public Object value;
    public LinkedEntry next;
    public LinkedEntry previous;

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }
}
