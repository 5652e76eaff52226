// Stand-in for ExoPlayer's MediaSourceInfoHolder.
package unnamed;

/**
 * No timeline is kept.
 */
public final class SourceSnapshot {
    public final Object uid;
    public final PlayableSource source;

    public SourceSnapshot(Object uid, PlayableSource source) {
        this.uid = uid;
        this.source = source;
    }
}
