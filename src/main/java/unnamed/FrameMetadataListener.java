package unnamed;

import android.media.MediaFormat;

/** Told about each video frame just before it is rendered. */
public interface FrameMetadataListener {
    void onFrameAboutToRender(long presentationTimeUs, long releaseTimeNs, TrackFormat format, MediaFormat mediaFormat);
}
