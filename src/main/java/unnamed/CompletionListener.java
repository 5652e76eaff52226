package unnamed;

import android.media.MediaPlayer;

import com.jallarix.castsink.ui.CastPlayerActivity;

/** End of media: nothing plays any more and the player screen closes. */
public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final CastPlayerActivity activity;

    public CompletionListener(CastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        PlaybackState.playing = false;
        activity.finish();
    }
}
