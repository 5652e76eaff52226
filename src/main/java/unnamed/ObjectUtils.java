package unnamed;

/** Another name for Checks. */
public final class ObjectUtils extends Checks {
    private ObjectUtils() {
    }
}
