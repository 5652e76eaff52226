// Stand-in for ExoPlayer's DefaultMediaSourceFactory.
package unnamed;

public final class SourceFactory {
    /**
     * Wraps the entry; loads nothing.
     */
    public PlayableSource createMediaSource(MediaEntry mediaItem) {
        return new PlayableSource(mediaItem);
    }
}
