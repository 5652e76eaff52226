/*
 * Reusable holder of one window's values. set overwrites every field and returns this for
 * chaining, so one instance can be refilled for each window queried.
 */
package unnamed;

/** The values of one timeline window (Timeline.Window), filled in by set. */
public final class TimelineWindow {
    public MediaEntry mediaItem;
    public Object manifest;
    /**
     * Units differ: the presentation start, window start and epoch offset are milliseconds, while
     * defaultPositionUs and durationUs are microseconds.
     */
    public long presentationStartTimeMs;
    public long windowStartTimeMs;
    public long elapsedRealtimeEpochOffsetMs;
    public boolean isSeekable;
    public boolean isDynamic;
    public Object liveConfiguration;
    public long defaultPositionUs;
    public long durationUs;
    public int firstPeriodIndex;
    public boolean isPlaceholder;

    /**
     * Takes eleven values. isPlaceholder is not among them and is reset to false, so a window
     * stays a non-placeholder unless the field is set afterwards.
     */
    public TimelineWindow set(MediaEntry mediaItem, Object manifest, long presentationStartTimeMs, long windowStartTimeMs,
                              long elapsedRealtimeEpochOffsetMs, boolean isSeekable, boolean isDynamic, Object liveConfiguration,
                              long defaultPositionUs, long durationUs, int firstPeriodIndex) {
        this.mediaItem = mediaItem;
        this.manifest = manifest;
        this.presentationStartTimeMs = presentationStartTimeMs;
        this.windowStartTimeMs = windowStartTimeMs;
        this.elapsedRealtimeEpochOffsetMs = elapsedRealtimeEpochOffsetMs;
        this.isSeekable = isSeekable;
        this.isDynamic = isDynamic;
        this.liveConfiguration = liveConfiguration;
        this.defaultPositionUs = defaultPositionUs;
        this.durationUs = durationUs;
        this.firstPeriodIndex = firstPeriodIndex;
        this.isPlaceholder = false;
        return this;
    }
}
