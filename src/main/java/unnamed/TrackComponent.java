package unnamed;

/** One component of a scheduled event: its tag and splice time. */
public final class TrackComponent {
    public final int tag;
    public final long time;

    public TrackComponent(int tag, long time) {
        this.tag = tag;
        this.time = time;
    }
}
