package unnamed;

/**
 * Maps a time in a stream to the positions to seek to.
 */
public interface SeekMap {
    boolean isSeekable();

    SeekPoints getSeekPoints(long timeUs);

    long getDurationUs();
}
