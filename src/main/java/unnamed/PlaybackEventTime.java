package unnamed;

/** When an analytics event happened (AnalyticsListener.EventTime). */
public final class PlaybackEventTime {
    public final long realtimeMs;

    public PlaybackEventTime(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
