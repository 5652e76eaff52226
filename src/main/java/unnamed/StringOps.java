package unnamed;

/** Another name for StringHelpers. */
public final class StringOps extends StringHelpers {
    private StringOps() {
    }
}
