package unnamed;

/** Another name for StringHelpers. */
public final class TextUtils extends StringHelpers {
    private TextUtils() {
    }
}
