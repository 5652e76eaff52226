/*
 * Checked IOException that carries a malformed-content flag and an integer data type, and appends
 * both to its message. The static factories preset those two fields, so callers pick a factory
 * rather than passing the flag and type by hand.
 */
package unnamed;

import java.io.IOException;

public class DataException extends IOException {
    /**
     * Wraps a runtime failure as its cause, marked malformed, with data type 1.
     */
    public static DataException fromCause(RuntimeException runtimeException, String string) {
        return new DataException(string, runtimeException, true, 1);
    }

    /**
     * Malformed content with data type 4 and no cause.
     */
    public static DataException malformed(String string) {
        return new DataException(string, null, true, 4);
    }

    /**
     * Not malformed, data type 1, no cause.
     */
    public static DataException unmalformed(String string) {
        return new DataException(string, null, false, 1);
    }

    public final boolean contentIsMalformed;
    public final int dataType;

    public DataException(String string, RuntimeException runtimeException, boolean bl, int n) {
        super(string, runtimeException);
        this.contentIsMalformed = bl;
        this.dataType = n;
    }

    @Override
    public final String getMessage() {
        // Example: malformed("bad") gives "bad{contentIsMalformed=true, dataType=4}"; a null base
        // message prints as "null".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.getMessage());
        stringBuilder.append("{contentIsMalformed=");
        stringBuilder.append(this.contentIsMalformed);
        stringBuilder.append(", dataType=");
        stringBuilder.append(this.dataType);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
