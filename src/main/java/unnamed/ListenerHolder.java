package unnamed;

/** One listener of a ListenerSet, with the event indexes sent to it since the last flush. */
public final class ListenerHolder {
    public Object listener;
    public final FlagsBuilder handler = new FlagsBuilder();
    public volatile boolean released;
    public boolean notified;
}
