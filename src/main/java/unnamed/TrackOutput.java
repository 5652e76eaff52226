package unnamed;

/**
 * Receives the samples of one track.
 */
public interface TrackOutput {
    // The member names below are the ones CueTrackOutput (SubtitleTranscodingTrackOutput) uses.

    /** The format of the track (format). */
    void a(TrackFormat format);

    /** Metadata of the sample whose size bytes end offset bytes before the last data written (sampleMetadata). */
    void b(long timeUs, int flags, int size, int offset, Sy cryptoData);

    /** Writes length bytes of sample data read from data; part 0 is the main sample data (sampleData). */
    void c(ByteReader data, int length, int part);

    /** Writes length bytes of main sample data read from data. */
    default void d(int length, ByteReader data) {
        c(data, length, 0);
    }

    /** Reads up to length bytes of main sample data from input; -1 at its end when allowEndOfInput. */
    default int e(Da input, int length, boolean allowEndOfInput) throws java.io.IOException {
        return f(input, length, allowEndOfInput);
    }

    /** Reads up to length bytes of sample data from input; -1 at its end when allowEndOfInput (sampleData). */
    int f(Da input, int length, boolean allowEndOfInput) throws java.io.IOException;
}
