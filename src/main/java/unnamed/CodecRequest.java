package unnamed;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

/**
 * What a codec is created and configured with.
 */
public class CodecRequest {
    public CodecInfo codecInfo;
    public TrackFormat format;
    public MediaFormat mediaFormat;
    public Surface surface;
    public MediaCrypto crypto;
}
