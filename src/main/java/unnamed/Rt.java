/*
 * Walks linked entries from a start to an end entry, returning each entry itself. a() takes a
 * removed entry and moves next or the end past it, so the walk goes on without reaching a removed
 * entry.
 */
package unnamed;

import java.util.Iterator;

/**
 * Iterator over the entries of an EntryLinkedMap from start to end; kind 0 walks forward (next),
 * other kinds backward. It stays valid while entries are removed.
 */
public final class Rt implements Iterator, Ut {
    public St next;
    public St expectedEnd;
    public final int kind;

    public Rt(St start, St end, int kind) {
        this.next = start;
        this.expectedEnd = end;
        this.kind = kind;
    }

    private St forward(St entry) {
        // kind 0 follows l forward and m backward; any other kind swaps them.
        return this.kind == 0 ? entry.l : entry.m;
    }

    private St backward(St entry) {
        return this.kind == 0 ? entry.m : entry.l;
    }

    @Override
    public boolean hasNext() {
        return this.next != null;
    }

    @Override
    public Object next() {
        St result = this.next;
        // After returning the end entry, next becomes null and hasNext is false; a null end stops
        // after one entry.
        this.next = (result == this.expectedEnd || this.expectedEnd == null) ? null : forward(result);
        return result;
    }

    @Override
    public void a(St removed) {
        // The removed entry is both next and end, so nothing is left to walk.
        if (this.expectedEnd == removed && removed == this.next) {
            this.next = null;
            this.expectedEnd = null;
        }
        // Moving the end one step back makes the walk stop at the entry before the removed one.
        if (this.expectedEnd == removed) {
            this.expectedEnd = backward(this.expectedEnd);
        }
        // A removed next entry is skipped, or the walk ends if the end was cleared.
        if (this.next == removed) {
            this.next = (this.next == this.expectedEnd || this.expectedEnd == null) ? null : forward(this.next);
        }
    }
}
