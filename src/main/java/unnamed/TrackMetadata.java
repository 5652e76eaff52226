package unnamed;

/** A list of metadata entries of a track (Metadata); only passed through here. */
public final class TrackMetadata {
}
