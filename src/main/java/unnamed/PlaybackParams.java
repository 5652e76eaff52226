package unnamed;

/** Playback parameters reported to a MediaEventListener; only passed through here. */
public final class PlaybackParams {
}
