// Stand-in for ExoPlayer's MediaItem: the URI of one playlist entry.
package unnamed;

public final class MediaEntry {
    public final String uri;

    public MediaEntry(String uri) {
        this.uri = uri;
    }

    public static MediaEntry fromUri(String uri) {
        return new MediaEntry(uri);
    }
}
