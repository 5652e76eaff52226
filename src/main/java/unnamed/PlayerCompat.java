package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;

/** Version-dependent MediaPlayer and audio-focus calls. */
public final class PlayerCompat {
    private PlayerCompat() {
    }

    // API 26+: seek with a long position to the previous sync frame.
    public static void seekTo(MediaPlayer mediaPlayer, long ms) {
        mediaPlayer.seekTo(ms, MediaPlayer.SEEK_PREVIOUS_SYNC);
    }

    // API 26+ audio focus (AirPlay mirroring): nothing to prepare, transient gain as before 26.
    public static void prepareFocusRequest() {
    }

    public static AudioFocusRequest.Builder newFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static int requestFocus(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.requestAudioFocus(request);
    }

    public static int abandonFocus(AudioManager audioManager, AudioFocusRequest request) {
        return audioManager.abandonAudioFocusRequest(request);
    }
}
