package unnamed;

import kotlin.text.StringsKt;

/** Number parsing that gives null instead of throwing. */
public final class NumberUtils {
    private NumberUtils() {
    }

    public static Integer toIntOrNull(int radix, String text) {
        return StringsKt.toIntOrNull(text, radix);
    }

    public static Long parseLongOrNull(int radix, String text) {
        return StringsKt.toLongOrNull(text, radix);
    }
}
