/*
 * Puts separator only between neighbours: {1, -1} with ":" in HEX gives "01:FF", and an empty
 * array gives "".
 */
package unnamed;

/** Joins array elements into one string. */
public final class ArrayStrings {
    private ArrayStrings() {
    }

    public static String joinToString(byte[] bytes, String separator, ByteFormats format) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(format.format(bytes[i]));
        }
        return sb.toString();
    }
}
