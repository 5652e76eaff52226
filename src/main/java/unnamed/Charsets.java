/*
 * Resolves shared UTF-8 and US-ASCII Charset constants once, when the class initializes.
 */
package unnamed;

import java.nio.charset.Charset;

public abstract class Charsets {
    public static final Charset UTF_8;
    public static final Charset US_ASCII;

    static {
        Charset forName = Charset.forName("UTF-8");
        UTF_8 = forName;
        // Results are discarded; forName throws if a charset is unsupported, so these lookups only
        // confirm availability.
        Charset.forName("UTF-16");
        Charset.forName("UTF-16BE");
        Charset.forName("UTF-16LE");
        US_ASCII = Charset.forName("US-ASCII");
        Charset.forName("ISO-8859-1");
    }
}
