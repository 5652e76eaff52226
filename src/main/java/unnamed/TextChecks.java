package unnamed;

/** Another name for StringHelpers. */
public final class TextChecks extends StringHelpers {
    private TextChecks() {
    }
}
