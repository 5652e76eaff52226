// Stand-in for ExoPlayer's Player.Listener: the events PlayerImpl reports from android.media.MediaPlayer.
package unnamed;

public interface PlayerEventListener {
    // 1 idle, 2 buffering, 3 ready, 4 ended
    default void onPlaybackStateChanged(int state) {
    }

    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onVideoSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onPlayerError(int code, Throwable error) {
    }
}
