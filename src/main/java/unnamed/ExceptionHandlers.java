package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Delivers an exception no coroutine handled. */
public final class ExceptionHandlers {
    private ExceptionHandlers() {
    }

    /**
     * Passes the exception to the current thread's uncaught-exception handler (no element type of
     * the context handles exceptions here).
     */
    public static void handleException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
