/*
 * Immutable, serializable two-value tuple whose equality, hash and text form all derive from both
 * values.
 */
package unnamed;

import java.io.Serializable;

public final class Pair2 implements Serializable {
    public final Object first;
    public final Object second;

    public Pair2(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Pair2)) {
            return false;
        } else {
            Pair2 other = (Pair2) obj;
            Object otherValue = other.first;
            // The first values are compared before the second ones, and the second values are
            // never checked when the first values differ.
            if (!Checks.areEqual(this.first, otherValue)) {
                return false;
            } else {
                otherValue = other.second;
                return Checks.areEqual(this.second, otherValue);
            }
        }
    }

    @Override
    public final int hashCode() {
        // A null slot counts as 0. Example: first hash 2 and second hash 3 give 2 * 31 + 3 = 65,
        // and (null, x) hashes to x's own hash.
        int i = 0;
        Object value = this.first;
        int result = (value == null ? 0 : value.hashCode()) * 31;
        value = this.second;
        if (value != null) {
            i = value.hashCode();
        }

        return result + i;
    }

    @Override
    public final String toString() {
        // A null value prints as "null", so (1, null) renders as "(1, null)".
        return "(" + this.first + ", " + this.second + ")";
    }
}
