/*
 * Merges successive sample buffers into one: append copies each payload into this buffer's data,
 * takes timeUs and flag 1 from the first buffer of a group, and keeps the latest time in
 * lastTimeUs. clear resets count so the next append starts a new group.
 */
package unnamed;

public final class AccessUnitAccumulator extends SampleBuffer {
    public int count;
    public long lastTimeUs;
    public int maxCount;

    public AccessUnitAccumulator(int bytes) {
        super(bytes);
    }

    @Override
    public void clear() {
        super.clear();
        count = 0;
    }

    public boolean append(SampleBuffer buffer) {
        // buffers with these flags cannot be merged
        Assertions.checkArgument(!buffer.hasFlag(1073741824));
        Assertions.checkArgument(!buffer.hasFlag(268435456));
        Assertions.checkArgument(!buffer.hasFlag(4));
        if (hasSamples()) {
            if (count >= maxCount) {
                return false;
            }

            // Limits apply only once a group has samples, so the first buffer is always taken,
            // even with maxCount 0 or a payload over the 3072000-byte cap.
            if (buffer.data != null && data != null && data.position() + buffer.data.remaining() > 3072000) {
                return false;
            }
        }

        // The post-increment makes the first buffer of a group set the start time while still
        // counting it.
        if (count++ == 0) {
            timeUs = buffer.timeUs;
            if (buffer.hasFlag(1)) {
                flags = 1;
            }
        }

        if (buffer.data != null) {
            ensureSpaceFor(buffer.data.remaining());
            data.put(buffer.data);
        }

        lastTimeUs = buffer.timeUs;
        return true;
    }

    public boolean hasSamples() {
        return count > 0;
    }
}
