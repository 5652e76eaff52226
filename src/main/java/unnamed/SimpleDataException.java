/*
 * A final DataException whose one-argument form marks content as not malformed, with data type 1.
 */
package unnamed;

public final class SimpleDataException extends DataException {
    public SimpleDataException(String string) {
        super(string, null, false, 1);
    }

    public SimpleDataException(String string, RuntimeException runtimeException, boolean bl, int n) {
        super(string, runtimeException, bl, n);
    }
}
