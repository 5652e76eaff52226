package unnamed;

/** The uid a placeholder timeline gives its only period, compared by reference. */
public final class PlaceholderUids {
    public static final Object PERIOD_UID = new Object();

    private PlaceholderUids() {
    }
}
