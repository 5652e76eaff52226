package unnamed;

/** The renderer an event of a MediaEventListener is about; only passed through here. */
public final class RendererInfo {
}
