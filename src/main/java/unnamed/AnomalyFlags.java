package unnamed;

/** What the player's statistics suggest went wrong: stutter, no video, no audio. */
public final class AnomalyFlags {
    public final boolean stutter;
    public final boolean noVideo;
    public final boolean noAudio;

    public AnomalyFlags(boolean stutter, boolean noVideo, boolean noAudio) {
        this.stutter = stutter;
        this.noVideo = noVideo;
        this.noAudio = noAudio;
    }
}
