package unnamed;

import android.media.MediaPlayer;

import com.jallarix.castsink.ui.CastPlayerActivity;

/** MediaPlayer error → the player's error count; handled, so no completion follows. */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final CastPlayerActivity activity;

    public ErrorListener(CastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        CastPlayerActivity.onPlaybackError(activity, what);
        return true;
    }
}
