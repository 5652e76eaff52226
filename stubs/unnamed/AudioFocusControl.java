// Stand-in for ExoPlayer's AudioFocusManager: focus is always granted at full volume.
package unnamed;

public final class AudioFocusControl {
    public float volumeMultiplier = 1f;

    // 1 = play
    public int updateAudioFocus(int playbackState, boolean playWhenReady) {
        return 1;
    }
}
