package unnamed;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * A codec with the thread its callbacks run on and the backend that queues its input.
 */
public class CodecSession {
    public final MediaCodec codec;
    public final HandlerThread callbackThread;
    public final CodecBackend backend;

    public CodecSession(MediaCodec codec, HandlerThread callbackThread, CodecBackend backend) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.backend = backend;
    }

    public static void configure(CodecSession session, MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        session.codec.configure(format, surface, crypto, flags);
    }

    /**
     * Releases the codec and stops the callback thread.
     */
    public void release() {
        try {
            codec.release();
        } finally {
            if (callbackThread != null) {
                callbackThread.quit();
            }
        }
    }
}
