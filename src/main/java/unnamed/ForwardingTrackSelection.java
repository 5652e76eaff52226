/*
 * Wraps a TrackChoice so that it reports a given FormatGroup as its track group, while every other
 * call goes straight to the wrapped choice. Format lookups first turn a selection index into a
 * group index through the delegate, then read the format from this wrapper's group, so the
 * delegate's group indices must be valid for that group. Equality and hashing combine the delegate
 * with the group.
 */
package unnamed;

import java.util.List;

public final class ForwardingTrackSelection implements TrackChoice {
    public final TrackChoice delegate;
    /**
     * Replaces the delegate's group for getTrackGroup and for every format lookup.
     */
    public final FormatGroup trackGroup;

    public ForwardingTrackSelection(TrackChoice delegate, FormatGroup trackGroup) {
        this.delegate = delegate;
        this.trackGroup = trackGroup;
    }

    @Override
    public final boolean shouldCancelLoad(long positionUs, LoadingChunk chunk, List queue) {
        return this.delegate.shouldCancelLoad(positionUs, chunk, queue);
    }

    @Override
    public final int getSelectedIndex() {
        return this.delegate.getSelectedIndex();
    }

    @Override
    public final FormatGroup getTrackGroup() {
        return this.trackGroup;
    }

    @Override
    public final void onPlaybackStateChanged(boolean playing) {
        this.delegate.onPlaybackStateChanged(playing);
    }

    @Override
    public final TrackFormat getSelectedFormat() {
        int index = this.delegate.getIndexInTrackGroup(this.delegate.getSelectedIndex());
        // Example: if the delegate's selected index is 1 and it maps that to group index 3, this
        // returns trackGroup.formats[3]. A group index beyond the formats array throws
        // ArrayIndexOutOfBoundsException.
        return this.trackGroup.formats[index];
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ForwardingTrackSelection)) {
            return false;
        } else {
            ForwardingTrackSelection other = (ForwardingTrackSelection) obj;
            TrackChoice otherDelegate = other.delegate;
            // Two wrappers are equal only when both their delegates and their groups are equal; no
            // object of another class ever equals one.
            return this.delegate.equals(otherDelegate) && this.trackGroup.equals(other.trackGroup);
        }
    }

    @Override
    public final boolean excludeTrack(int index, long durationMs) {
        return this.delegate.excludeTrack(index, durationMs);
    }

    @Override
    public final int getSelectionReason() {
        return this.delegate.getSelectionReason();
    }

    @Override
    public final int getType() {
        return this.delegate.getType();
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiplier of 31 seeded with 17 (527 is 17 times 31). Example: a group
        // hash of 1 and a delegate hash of 2 give (1 + 527) * 31 + 2 = 16370.
        int result = (this.trackGroup.hashCode() + 527) * 31;
        return this.delegate.hashCode() + result;
    }

    @Override
    public final TrackFormat getFormat(int index) {
        // Same translation as getSelectedFormat, but for any selection index rather than the
        // selected one.
        int groupIndex = this.delegate.getIndexInTrackGroup(index);
        return this.trackGroup.formats[groupIndex];
    }

    @Override
    public final boolean isTrackExcluded(int index, long nowMs) {
        return this.delegate.isTrackExcluded(index, nowMs);
    }

    @Override
    public final void onDiscontinuity() {
        this.delegate.onDiscontinuity();
    }

    @Override
    public final void onPlaybackSpeed(float speed) {
        this.delegate.onPlaybackSpeed(speed);
    }

    @Override
    public final int length() {
        return this.delegate.length();
    }

    @Override
    public final int getIndexInTrackGroup(int index) {
        return this.delegate.getIndexInTrackGroup(index);
    }

    @Override
    public final Object getSelectionData() {
        return this.delegate.getSelectionData();
    }

    @Override
    public final void enable() {
        this.delegate.enable();
    }

    @Override
    public final void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs,
                                          List queue, ChunkIterator[] chunkCursors) {
        this.delegate.updateSelectedTrack(playbackPositionUs, bufferedDurationUs, availableDurationUs, queue, chunkCursors);
    }

    @Override
    public final int evaluateQueueSize(long playbackPositionUs, List queue) {
        return this.delegate.evaluateQueueSize(playbackPositionUs, queue);
    }

    @Override
    public final void disable() {
        this.delegate.disable();
    }

    @Override
    public final void onRebuffer() {
        this.delegate.onRebuffer();
    }

    @Override
    public final int indexOf(int groupIndex) {
        return this.delegate.indexOf(groupIndex);
    }
}
