// Stand-in for ExoPlayer's BasePlayer seek entry point.
package unnamed;

public interface SeekablePlayer {
    void seekTo(long positionMs);
}
