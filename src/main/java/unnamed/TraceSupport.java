package unnamed;

/** Trace settings of the emoji loader; {@code level} is the log level. */
public final class TraceSupport {
    public static int level = android.util.Log.INFO;

    private TraceSupport() {
    }
}
