package unnamed;

/** Another name for StringHelpers. */
public final class TextIndent extends StringHelpers {
    private TextIndent() {
    }
}
