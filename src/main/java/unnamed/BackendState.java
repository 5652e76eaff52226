package unnamed;

/** The room state the hotel backend reported: it lets the room cast while it lives (ttlMs, 0 = no expiry). */
public final class BackendState {
    public final String roomName;
    public final long ttlMs;

    public BackendState(String roomName, long ttlMs) {
        this.roomName = roomName;
        this.ttlMs = ttlMs;
    }
}
