package unnamed;

import android.os.SystemClock;

/** Statistics of one playback start; CastPlayerActivity resets them in doStartPlayback. */
public final class PlaybackStats {
    public long startTime;
    // -1 = no frame yet
    public long firstFrameTime = -1;
    // 0 = no stall open
    public long stallStartMs;
    public long stallTotalMs;
    public int stallCount;
    public int bufferingCount;
    public int errorCount;
    public int lastErrorCode;
    public int width;
    public int height;
    public boolean autoStartSpeedTest;

    public long elapsedSinceStart() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
