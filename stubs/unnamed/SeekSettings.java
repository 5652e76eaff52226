// Stand-in for ExoPlayer's SeekParameters (two presets); android.media.MediaPlayer seeks by itself.
package unnamed;

public final class SeekSettings {
    public static final SeekSettings DEFAULT = new SeekSettings();
    public static final SeekSettings PREFERRED = new SeekSettings();
}
