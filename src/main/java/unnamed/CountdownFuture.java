package unnamed;

/** A future that completes when its countdown reaches zero, and fails when it goes below. */
public final class CountdownFuture extends ResultFuture {
    public final Object lock = new Object();
    public boolean cancelled;
    public long remaining;

    public void fail(Throwable error) {
        set(Failure.of(error));
    }

    public void complete() {
        set(null);
    }
}
