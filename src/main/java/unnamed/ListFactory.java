package unnamed;

/** Another name for CollectionUtils. */
public final class ListFactory extends CollectionUtils {
    private ListFactory() {
    }
}
