package unnamed;

/** Another name for CollectionUtils. */
public final class ListHelpers extends CollectionUtils {
    private ListHelpers() {
    }
}
