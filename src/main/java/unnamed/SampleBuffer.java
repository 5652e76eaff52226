package unnamed;

import java.nio.ByteBuffer;

/**
 * A buffer holding one sample: its data, time and flags.
 */
public class SampleBuffer {
    public final int bufferReplacementMode;
    public ByteBuffer data;
    public long timeUs;
    public int flags;

    public SampleBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        if (data != null) {
            data.clear();
        }
    }

    /**
     * Makes room for length more bytes after the current position, keeping what was written.
     */
    public void ensureSpaceFor(int length) {
        if (data == null) {
            data = ByteBuffer.allocate(length);
            return;
        }
        int required = data.position() + length;
        if (data.capacity() >= required) {
            return;
        }
        ByteBuffer larger = ByteBuffer.allocate(required).order(data.order());
        data.flip();
        larger.put(data);
        data = larger;
    }
}
