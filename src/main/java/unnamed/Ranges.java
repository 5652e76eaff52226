/*
 * Forwards to Kotlin's coerceAtLeast: value, or minimum if value is smaller.
 */
package unnamed;

/** Range helpers (kotlin.ranges). */
public final class Ranges {
    public static long coerceAtLeast(long value, long minimum) {
        return kotlin.ranges.RangesKt.coerceAtLeast(value, minimum);
    }
}
