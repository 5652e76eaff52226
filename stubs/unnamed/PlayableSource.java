// Stand-in for ExoPlayer's MediaSource: the media entry the player will open.
package unnamed;

public final class PlayableSource {
    public final MediaEntry mediaItem;

    public PlayableSource(MediaEntry mediaItem) {
        this.mediaItem = mediaItem;
    }
}
