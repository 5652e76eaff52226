package unnamed;

/** Another name for Checks. */
public final class ObjectChecks extends Checks {
    private ObjectChecks() {
    }
}
