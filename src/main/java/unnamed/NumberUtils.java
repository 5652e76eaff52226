package unnamed;

import kotlin.text.StringsKt;

/** Number parsing that gives null instead of throwing. NumberParsing is another name for it. */
public class NumberUtils {
    protected NumberUtils() {
    }

    public static Integer toIntOrNull(int radix, String text) {
        return StringsKt.toIntOrNull(text, radix);
    }

    public static Number parseNumber(int radix, String text) {
        return StringsKt.toIntOrNull(text, radix);
    }

    public static Long parseLongOrNull(int radix, String text) {
        return StringsKt.toLongOrNull(text, radix);
    }
}
