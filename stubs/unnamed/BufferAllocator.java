// Stand-in for ExoPlayer's DefaultAllocator: android.media.MediaPlayer buffers by itself.
package unnamed;

public final class BufferAllocator {
}
