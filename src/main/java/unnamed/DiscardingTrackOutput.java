package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * A track output that drops everything written to it.
 */
public class DiscardingTrackOutput implements TrackOutput {
    private final byte[] readBuffer = new byte[4096];

    @Override
    public void format(TrackFormat format) {
    }

    @Override
    public void sampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData) {
    }

    @Override
    public void sampleData(ByteReader data, int length, int part) {
        data.skipBytes(length);
    }

    /**
     * Reads and drops up to length bytes (at most one buffer's worth per call).
     */
    @Override
    public int sampleData(DataReader input, int length, boolean allowEndOfInput) throws IOException {
        int skipped = input.read(readBuffer, 0, Math.min(readBuffer.length, length));
        if (skipped == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return skipped;
    }
}
