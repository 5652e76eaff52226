/*
 * Reusable holder of one period's values. set overwrites all seven fields at once and returns
 * this, so a caller can refill and use one instance in a single expression.
 */
package unnamed;

/** The values of one timeline period (Timeline.Period), filled in by set. */
public final class TimelinePeriod {
    public Object id;
    public Object uid;
    public int windowIndex;
    public long durationUs;
    public long positionInWindowUs;
    public AdGroups adPlaybackState;
    public boolean isPlaceholder;

    /**
     * Unlike TimelineWindow.set, isPlaceholder comes from the caller here.
     */
    public TimelinePeriod set(Object id, Object uid, int windowIndex, long durationUs, long positionInWindowUs,
                              AdGroups adPlaybackState, boolean isPlaceholder) {
        this.id = id;
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.durationUs = durationUs;
        this.positionInWindowUs = positionInWindowUs;
        this.adPlaybackState = adPlaybackState;
        this.isPlaceholder = isPlaceholder;
        return this;
    }
}
