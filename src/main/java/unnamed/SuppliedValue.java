package unnamed;

/** A value handed out by a Supplier. */
public interface SuppliedValue {
}
