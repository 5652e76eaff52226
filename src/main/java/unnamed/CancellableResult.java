/*
 * Holds a result value together with a cancellation callback, and compares, hashes and prints the
 * pair as a single value.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class CancellableResult {
    public final Object result;
    public final Function1 onCancellation;

    public CancellableResult(Object result, Function1 onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CancellableResult)) {
            return false;
        }
        CancellableResult other = (CancellableResult) obj;
        if (!Checks.areEqual(this.result, other.result)) {
            return false;
        }
        return Checks.areEqual(this.onCancellation, other.onCancellation);
    }

    @Override
    public final int hashCode() {
        Object obj = this.result;
        // The hash is 31 times the result's hash plus the callback's hash, and a null result
        // counts as 0. For example, a result hash of 2 and a callback hash of 5 give 67.
        return this.onCancellation.hashCode() + ((obj == null ? 0 : obj.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ")";
    }
}
