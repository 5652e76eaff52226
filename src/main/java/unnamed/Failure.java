package unnamed;

import java.io.Serializable;

/** The result of a call that threw: callers keep either the value or this, and test with instanceof/is. */
public final class Failure implements Serializable {
    private final Throwable exception;

    private Failure(Throwable exception) {
        this.exception = exception;
    }

    public static Object of(Throwable exception) {
        return new Failure(exception);
    }

    public static Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }
}
