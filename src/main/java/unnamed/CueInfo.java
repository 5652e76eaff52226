package unnamed;

/** Cues reported to a MediaEventListener; only passed through here. */
public final class CueInfo {
}
