package unnamed;

/** Another name for StringHelpers. */
public final class TextOps extends StringHelpers {
    private TextOps() {
    }
}
