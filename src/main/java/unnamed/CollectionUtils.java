package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * The collection helpers the app calls, forwarding to kotlin.collections.CollectionsKt with
 * Kotlin's default arguments filled in.
 */
public class CollectionUtils {
    private CollectionUtils() {
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    /** The last {@code n} items (the newest, for a log). */
    public static <T> List<T> limit(List<? extends T> items, int n) {
        return CollectionsKt.takeLast(items, n);
    }

    public static Object firstOrNull(Iterable<?> items) {
        return CollectionsKt.firstOrNull(items);
    }

    public static Object last(List<?> items) {
        return CollectionsKt.last(items);
    }

    public static Object getOrNull(List<?> items, int index) {
        return CollectionsKt.getOrNull(items, index);
    }

    /** Null prefix and postfix mean none; {@code defaults} is Kotlin's default-argument mask, already covered by the nulls. */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int defaults) {
        return CollectionsKt.joinToString(items, separator, prefix != null ? prefix : "",
                postfix != null ? postfix : "", -1, "...", transform);
    }

    public static <T> List<T> listOf(T item) {
        return Collections.singletonList(item);
    }

    public static <T> List<T> asList(T[] items) {
        return Arrays.asList(items);
    }

    public static Map mapOf(Pair pair) {
        return Collections.singletonMap(pair.getFirst(), pair.getSecond());
    }
}
