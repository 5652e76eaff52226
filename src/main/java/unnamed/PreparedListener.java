/*
 * Runs once MediaPlayer has prepared: it marks the wrapper opened, starts the activity's volume
 * ramp and then starts playback.
 */
package unnamed;

import android.media.MediaPlayer;

import com.jallarix.castsink.ui.CastPlayerActivity;

/** MediaPlayer prepared: playback becomes ready, starts muted and ramps the volume up. */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final MediaPlayerWrapper wrapper;
    public final CastPlayerActivity activity;

    public PreparedListener(MediaPlayerWrapper wrapper, CastPlayerActivity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before play() so the wrapper counts as opened when playback starts.
        wrapper.opened = true;
        CastPlayerActivity.startVolumeRamp(activity);
        wrapper.play();
    }
}
