package unnamed;

/** Another name for CollectionUtils. */
public final class MapHelpers extends CollectionUtils {
    private MapHelpers() {
    }
}
