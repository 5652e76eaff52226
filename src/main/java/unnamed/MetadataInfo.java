package unnamed;

/** Metadata reported to a MediaEventListener; only passed through here. */
public final class MetadataInfo {
}
