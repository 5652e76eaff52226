package unnamed;

/** Another name for Assertions. */
public final class RuntimeChecks extends Assertions {
    private RuntimeChecks() {
    }
}
