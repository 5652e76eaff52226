package unnamed;

/** Completes a future from a callback (CallbackToFutureAdapter.Completer). */
public final class Completer {
    public final ResultFuture future;

    public Completer(ResultFuture future) {
        this.future = future;
    }

    public boolean complete(Object value) {
        return future.set(value);
    }
}
