package unnamed;

/** Another name for CollectionUtils. */
public final class ArrayUtils extends CollectionUtils {
    private ArrayUtils() {
    }
}
