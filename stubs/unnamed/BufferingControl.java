// Stand-in for ExoPlayer's DefaultLoadControl: keeps the buffer settings; android.media.MediaPlayer buffers by itself.
package unnamed;

public final class BufferingControl {
    public final BufferAllocator allocator;
    public final int minBufferMs;
    public final int maxBufferMs;
    public final int bufferForPlaybackAfterRebufferMs;
    public final boolean prioritizeTimeOverSizeThresholds;

    /**
     * ExoPlayer's DefaultLoadControl checks these values when it is built, but this constructor
     * checks none of them.
     */
    public BufferingControl(BufferAllocator allocator, int minBufferMs, int maxBufferMs,
                            int bufferForPlaybackAfterRebufferMs, boolean prioritizeTimeOverSizeThresholds) {
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
    }

    public static void checkAtLeast(String name, int value, int min, String minName) {
        if (value < min) {
            throw new IllegalArgumentException(name + " cannot be less than " + minName);
        }
    }
}
