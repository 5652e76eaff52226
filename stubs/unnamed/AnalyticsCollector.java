// Stand-in for ExoPlayer's DefaultAnalyticsCollector: holds the analytics listeners.
package unnamed;

public final class AnalyticsCollector {
    public final ListenerSet listeners = new ListenerSet();

    public PlaybackEventTime currentEventTime() {
        return new PlaybackEventTime(android.os.SystemClock.elapsedRealtime());
    }

    /**
     * eventTime is ignored here, whereas ExoPlayer records it.
     */
    public void sendEvent(PlaybackEventTime eventTime, int eventFlag, EventNotifier event) {
        listeners.sendEvent(eventFlag, event);
    }
}
