package unnamed;

/** Another name for StringHelpers. */
public final class StringMatching extends StringHelpers {
    private StringMatching() {
    }
}
