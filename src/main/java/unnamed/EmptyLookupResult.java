package unnamed;

/**
 * The lookup result for a key that has no entry.
 */
public final class EmptyLookupResult implements LookupResult {
    public static final EmptyLookupResult INSTANCE = new EmptyLookupResult();

    private EmptyLookupResult() {
    }
}
