/*
 * Single-method source that returns a SuppliedValue with no arguments.
 */
package unnamed;

public interface Supplier {
    public SuppliedValue get();
}
