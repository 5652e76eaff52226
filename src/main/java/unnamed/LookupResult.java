package unnamed;

/**
 * The result of a key lookup.
 */
public interface LookupResult {
}
