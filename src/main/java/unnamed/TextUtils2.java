package unnamed;

/** Another name for StringHelpers. */
public final class TextUtils2 extends StringHelpers {
    private TextUtils2() {
    }
}
