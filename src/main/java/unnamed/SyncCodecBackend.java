package unnamed;

import android.media.MediaCodec;

/**
 * Queues input buffers into codec directly on the calling thread.
 */
public class SyncCodecBackend implements CodecBackend {
    public final MediaCodec codec;

    public SyncCodecBackend(MediaCodec codec) {
        this.codec = codec;
    }
}
