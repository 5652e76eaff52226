/*
 * Holds reader state, including a fixed 8-byte scratch buffer used to read multi-byte integers.
 */
package unnamed;

import java.util.ArrayDeque;

public final class ElementReader {
    public final byte[] buffer = new byte[8];
    public final ArrayDeque queue = new ArrayDeque();
    public final VarintParser scratch = new VarintParser(1);
    public int pending;
    public ElementProcessor decoder;
    public long position;
    public int width;

    public final long readBigEndianLong(ByteSource input, int length) {
        byte[] bytes = this.buffer;
        input.readFully(bytes, 0, length, false);
        long value = 0;
        for (int i = 0; i < length; i++) {
            // Each byte is masked to unsigned and shifted in most-significant first, so bytes
            // 0x01, 0x02 give 258. The length can be at most 8 because the buffer has 8 bytes.
            value = (value << 8) | ((long) (bytes[i] & 255));
        }
        return value;
    }
}
