package unnamed;

/** A video playback session; a reset can be requested from outside. */
public final class VideoSession {
    public volatile boolean resetRequested;
}
