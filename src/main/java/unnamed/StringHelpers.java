package unnamed;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * The string helpers the app calls, each forwarding to kotlin.text.StringsKt with Kotlin's
 * default arguments filled in.
 */
public class StringHelpers {
    private StringHelpers() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return text.length() == 0;
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** Strips the given characters from both ends. */
    public static String unwrap(String text, char... chars) {
        return StringsKt.trim(text, chars);
    }

    public static String trimEnd(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static int indexOf(CharSequence text, char c) {
        return StringsKt.indexOf(text, c, 0, false);
    }

    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String substringAfter(String text, char delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String substringAfterLast(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** The lines of the text (split at \r\n, \n or \r), read lazily. */
    public static MappedSequence lines(CharSequence text) {
        return new MappedSequence(StringsKt.lineSequence(text), line -> line);
    }

    /** Drops the common indent of the lines, and a blank first and last line. */
    public static String trimIndent(String text) {
        return StringsKt.trimIndent(text);
    }

    public static String joinText(String a, String b, String c) {
        return a + b + c;
    }

    public static String joinNumber(int n, String prefix, String suffix) {
        return prefix + n + suffix;
    }
}
