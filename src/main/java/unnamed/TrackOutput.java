package unnamed;

/**
 * Receives the samples of one track.
 */
public interface TrackOutput {
    /** The format of the track (format). */
    void format(TrackFormat format);

    /** Metadata of the sample whose size bytes end offset bytes before the last data written (sampleMetadata). */
    void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);

    /** Writes length bytes of sample data read from data; part 0 is the main sample data (sampleData). */
    void sampleData(ByteReader data, int length, int part);

    /** Writes length bytes of main sample data read from data. */
    default void mainSampleData(int length, ByteReader data) {
        sampleData(data, length, 0);
    }

    /** Reads up to length bytes of main sample data from input; -1 at its end when allowEndOfInput. */
    default int mainSampleData(DataReader input, int length, boolean allowEndOfInput) throws java.io.IOException {
        return sampleData(input, length, allowEndOfInput);
    }

    /** Reads up to length bytes of sample data from input; -1 at its end when allowEndOfInput (sampleData). */
    int sampleData(DataReader input, int length, boolean allowEndOfInput) throws java.io.IOException;
}
