/*
 * Holds one mutable value; toString gives that value's string form, or "null" when it is unset.
 */
package unnamed;

import java.io.Serializable;

public final class ObjectHolder implements Serializable {
    public Object value;

    public final String toString() {
        Object obj = this.value;
        return String.valueOf(obj);
    }
}
