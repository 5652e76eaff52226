package unnamed;

/** Results of checks that only need to run once per process. */
public final class CachedChecks {
    /** The signing-certificate check (StateQuery 3); null until it has run. */
    public static volatile Boolean signatureValid;

    private CachedChecks() {
    }
}
