package unnamed;

/** Holds the sink that session events are sent to. */
public final class SinkHolder {
    public SessionAcquirer sink;
}
