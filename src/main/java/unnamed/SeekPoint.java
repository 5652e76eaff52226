package unnamed;

/** A seek position: the time in microseconds and the byte position where reading starts. */
public final class SeekPoint {
    /** The start of the stream: time 0 at byte 0. */
    public static final SeekPoint START = new SeekPoint(0, 0);

    public final long timeUs;
    public final long position;

    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
