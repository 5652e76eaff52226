/*
 * Forwards each video size change to the static CastPlayerActivity.onVideoSizeChanged, together
 * with the activity this listener was built for; the MediaPlayer itself is not passed on.
 */
package unnamed;

import android.media.MediaPlayer;

import com.jallarix.castsink.ui.CastPlayerActivity;

/** MediaPlayer video size → the player screen's layout and stats. */
public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final CastPlayerActivity activity;

    public VideoSizeListener(CastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        CastPlayerActivity.onVideoSizeChanged(activity, width, height);
    }
}
