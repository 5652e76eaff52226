package unnamed;

/** Identifies a media period within a timeline. */
public final class MediaId {
}
