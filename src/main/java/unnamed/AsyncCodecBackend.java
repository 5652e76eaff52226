package unnamed;

import android.media.MediaCodec;
import android.os.HandlerThread;

/**
 * Queues input buffers into codec from its own thread.
 */
public class AsyncCodecBackend implements CodecBackend {
    public final MediaCodec codec;
    public final HandlerThread thread;

    public AsyncCodecBackend(MediaCodec codec, HandlerThread thread) {
        this.codec = codec;
        this.thread = thread;
    }
}
