package unnamed;

/**
 * State and argument checks, and the factory of failure results: every spelling returns a
 * {@link Failure}. ErrorUtils and RuntimeSupport add helpers of their own.
 */
public class Assertions {
    protected Assertions() {
    }

    public static void checkState(boolean ok) {
        if (!ok) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean ok, Object message) {
        if (!ok) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static Object createFailure(Throwable t) {
        return Failure.of(t);
    }

    public static Object recordError(Throwable t) {
        return Failure.of(t);
    }

    public static Object failure(Throwable t) {
        return Failure.of(t);
    }

    public static Object wrapFailure(Throwable t) {
        return Failure.of(t);
    }

    public static Object failureOf(Throwable t) {
        return Failure.of(t);
    }
}
