package unnamed;

/** Holds the sink that session events are sent to. */
public final class SinkHolder {
    public final SessionAcquirer sink;

    public SinkHolder(SessionAcquirer sink) {
        this.sink = sink;
    }
}
