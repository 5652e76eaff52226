/*
 * Orders keys by primary, then by secondary; label and tag play no part in ordering.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class SortKey implements Comparable
{
    public final int primary;
    public final int secondary;
    public final String label;
    public final String tag;
    @Override
    public final int compareTo(final Object o) {
        final SortKey key = (SortKey)o;
        Intrinsics.checkNotNullParameter(key, "other");
        // Compares by subtraction: primary 3 against 5 gives -2, and equal primaries fall through
        // to the secondary difference.
        final int diff = this.primary - key.primary;
        return (diff == 0) ? (this.secondary - key.secondary) : diff;
    }
    
    public SortKey(final String label, final int primary, final int secondary, final String tag) {
        this.primary = primary;
        this.secondary = secondary;
        this.label = label;
        this.tag = tag;
    }
}
