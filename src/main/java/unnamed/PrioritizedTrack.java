/*
 * Track queue entry whose priority is 1 when its support flags pass the exceedLimits check and 0
 * otherwise, ordered against other entries by its group's orderValue.
 */
package unnamed;

public final class PrioritizedTrack extends QueueItem implements Comparable {
    public final int priority;
    public final int order;

    public PrioritizedTrack(int index, FormatGroup group, int position, SelectorParameters parameters, int supportFlags) {
        super(index, group, position);
        this.priority = SharedHelpers.isSupported(supportFlags, parameters.exceedLimits) ? 1 : 0;
        this.order = this.group.orderValue();
    }

    @Override
    public final int getPriority() {
        return this.priority;
    }

    @Override
    public final int compareTo(Object other) {
        PrioritizedTrack otherTrack = (PrioritizedTrack) other;
        // Natural order compares only the group order values; priority plays no part here.
        return Integer.compare(this.order, otherTrack.order);
    }

    @Override
    public final boolean isSameAs(QueueItem item) {
        PrioritizedTrack prioritizedTrack = (PrioritizedTrack) item;
        // Never reports two entries as the same, whatever the argument.
        return false;
    }
}
