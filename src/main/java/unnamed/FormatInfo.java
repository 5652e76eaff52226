package unnamed;

/** A format reported to a MediaEventListener; only passed through here. */
public final class FormatInfo {
}
