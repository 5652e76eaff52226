package unnamed;

import android.view.SurfaceHolder;

/** The player engine API that CastPlayerActivity drives; one implementation per engine. */
public interface PlaybackControls {
    void open(String url);

    void play();

    void pause();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void seekTo(long ms);

    void setVolume(float volume);

    void setDisplay(SurfaceHolder holder);

    void release();

    default void reset() {
    }
}
