package unnamed;

/**
 * The default codec choice that CodecDefaults holds: one of the library's numbered function
 * objects, kind 6 (not the room settings, which are CodecAdapter).
 */
public final class CodecSelector {
    public final int kind;

    public CodecSelector(int kind) {
        this.kind = kind;
    }
}
