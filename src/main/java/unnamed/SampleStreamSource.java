package unnamed;

/**
 * A stream of media samples read into buffers.
 */
public interface SampleStreamSource {
    boolean isReady();

    void maybeThrowError();

    int readData(FormatHolder formatHolder, SampleBuffer buffer, int readFlags);

    int skipData(long positionUs);
}
