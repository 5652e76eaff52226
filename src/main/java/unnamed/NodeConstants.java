package unnamed;

/** Constants of the concurrent linked list of segments. */
public final class NodeConstants {
    /** Number of slots in one segment. */
    public static int SLOT_COUNT = 32;

    private NodeConstants() {
    }
}
