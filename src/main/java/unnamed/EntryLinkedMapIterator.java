/*
 * Walks linked entries from a start to an end entry, in the direction kind picks, and shifts its
 * cursor and end marker on each removal notice so removed entries are skipped.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterator over the entries of an EntryLinkedMap from start to end; kind 0 walks forward (next),
 * other kinds backward. It stays valid while entries are removed.
 */
public final class EntryLinkedMapIterator implements Iterator, EntryRemovalListener {
    public LinkedEntry next;
    public LinkedEntry expectedEnd;
    public final int kind;

    public EntryLinkedMapIterator(LinkedEntry start, LinkedEntry end, int kind) {
        this.next = start;
        this.expectedEnd = end;
        this.kind = kind;
    }

    private LinkedEntry forward(LinkedEntry entry) {
        return this.kind == 0 ? entry.next : entry.previous;
    }

    private LinkedEntry backward(LinkedEntry entry) {
        return this.kind == 0 ? entry.previous : entry.next;
    }

    @Override
    public boolean hasNext() {
        return this.next != null;
    }

    @Override
    public Object next() {
        LinkedEntry result = this.next;
        // Once the end entry is handed out, or the end was cleared, the cursor becomes null and
        // hasNext turns false.
        this.next = (result == this.expectedEnd || this.expectedEnd == null) ? null : forward(result);
        return result;
    }

    @Override
    public void onRemoved(LinkedEntry removed) {
        // Example: walking A, B, C with the cursor at B, removing C pulls the end back to B;
        // removing B instead moves the cursor on to C.
        if (this.expectedEnd == removed && removed == this.next) {
            this.next = null;
            this.expectedEnd = null;
        }
        if (this.expectedEnd == removed) {
            this.expectedEnd = backward(this.expectedEnd);
        }
        if (this.next == removed) {
            this.next = (this.next == this.expectedEnd || this.expectedEnd == null) ? null : forward(this.next);
        }
    }
}
