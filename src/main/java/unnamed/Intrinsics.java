package unnamed;

/** Checks under the spellings of kotlin.jvm.internal.Intrinsics (n, k and a0 are short names). */
public final class Intrinsics extends Checks {
    private Intrinsics() {
    }

    public static void checkNotNull(Object value) {
        requireNonNull(value);
    }

    public static void checkNotNullParameter(Object value, String name) {
        requireParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        requireValue(value, expression);
    }

    public static void n(Object value, String name) {
        requireParameter(value, name);
    }

    public static void k(Object value) {
        requireNonNull(value);
    }

    public static void a0(String property) {
        throwUninitialized(property);
    }
}
