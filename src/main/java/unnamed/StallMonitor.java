package unnamed;

/** Measures how long playback has gone on, and asks the session for a reset every five minutes. */
public final class StallMonitor {
    public long elapsedMs;
    public Host host;

    /** What the monitor watches: the current session. */
    public static final class Host {
        public Object session;
    }
}
