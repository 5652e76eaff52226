/*
 * Abstract item that points to one slot of a format table and exposes a priority and a sameness
 * check for subclasses to define.
 */
package unnamed;

public abstract class QueueItem {
    public final TrackFormat group;
    public final int index;
    public final FormatGroup table;
    public final int slot;

    public QueueItem(int index, FormatGroup table, int slot) {
        this.index = index;
        this.table = table;
        this.slot = slot;
        // The format is read from the table at construction, so the slot must be a valid index
        // into table.formats.
        this.group = table.formats[slot];
    }

    public abstract int getPriority();

    public abstract boolean isSameAs(QueueItem other);
}
