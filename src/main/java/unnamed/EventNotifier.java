package unnamed;

/** An analytics event of one kind at one time; kind 4 is "player released". */
public final class EventNotifier implements Event {
    public final PlaybackEventTime eventTime;
    public final int kind;

    public EventNotifier(PlaybackEventTime eventTime, int kind) {
        this.eventTime = eventTime;
        this.kind = kind;
    }

    /** AnalyticsEventListener has no callbacks under the stand-in, so no listener is called. */
    @Override
    public void invoke(Object listener) {
    }
}
