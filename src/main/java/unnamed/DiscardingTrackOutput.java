package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * A track output that drops everything written to it.
 */
public class DiscardingTrackOutput implements TrackOutput {
    private final byte[] readBuffer = new byte[4096];

    @Override
    public void a(TrackFormat format) {
    }

    @Override
    public void b(long timeUs, int flags, int size, int offset, Sy cryptoData) {
    }

    @Override
    public void c(ByteReader data, int length, int part) {
        data.skipBytes(length);
    }

    /**
     * Reads and drops up to length bytes (at most one buffer's worth per call).
     */
    @Override
    public int f(Da input, int length, boolean allowEndOfInput) throws IOException {
        int skipped = input.l(readBuffer, 0, Math.min(readBuffer.length, length));
        if (skipped == -1) {
            if (allowEndOfInput) {
                return -1;
            }
            throw new EOFException();
        }
        return skipped;
    }
}
