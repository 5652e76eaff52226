// Stand-in for ExoPlayer's AudioAttributes (usage only); the playback itself goes to android.media.MediaPlayer.
package unnamed;

public final class AudioAttrs {
    public final int usage;

    public AudioAttrs(int usage) {
        this.usage = usage;
    }
}
