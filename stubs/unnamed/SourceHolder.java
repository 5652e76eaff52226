// Stand-in for ExoPlayer's MediaSourceList.MediaSourceHolder.
package unnamed;

public final class SourceHolder {
    public final Object uid = new Object();
    public final PlayableSource source;
    public final boolean useLazyPreparation;

    public SourceHolder(PlayableSource source, boolean useLazyPreparation) {
        // Kept as given, not masked.
        this.source = source;
        this.useLazyPreparation = useLazyPreparation;
    }
}
