/*
 * Mutable holder of a SparseArray of entries, a key set and a count.
 */
package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class SparseStateHolder {
    public SparseArray entries;
    public Set keys;
    public int count;
}
