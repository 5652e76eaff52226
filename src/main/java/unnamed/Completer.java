package unnamed;

/** Completes a future from a callback (CallbackToFutureAdapter.Completer). */
public final class Completer {
    public ResultFuture future;

    public boolean complete(Object value) {
        return future.set(value);
    }
}
