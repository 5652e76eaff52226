package unnamed;

/** Another name for StringHelpers. */
public final class StringConcat extends StringHelpers {
    private StringConcat() {
    }
}
