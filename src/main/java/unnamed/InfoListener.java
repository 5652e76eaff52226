package unnamed;

import android.media.MediaPlayer;
import android.os.SystemClock;

import com.jallarix.castsink.ui.CastPlayerActivity;

/** MediaPlayer info: 3 first frame, 701 buffering start (a stall opens), 702 buffering end. */
public final class InfoListener implements MediaPlayer.OnInfoListener {
    public final CastPlayerActivity activity;

    public InfoListener(CastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        onInfo(activity, what);
        return false;
    }

    // Shared with the other engines, which report the same codes.
    public static void onInfo(CastPlayerActivity activity, int what) {
        if (what == 3) {
            CastPlayerActivity.onFirstFrame(activity);
        } else if (what == 701) {
            PlaybackStats stats = activity.getStats();
            if (stats.stallStartMs == 0L) {
                stats.stallStartMs = SystemClock.elapsedRealtime();
            }
            stats.bufferingCount++;
        } else if (what == 702) {
            CastPlayerActivity.onStallEnd(activity);
        }
    }
}
