package unnamed;

/** A reference count; the releaser runs when the last reference is dropped. */
public final class RefCounter {
    public int count;
    public final Releasable releaser;

    public RefCounter(int count, Releasable releaser) {
        this.count = count;
        this.releaser = releaser;
    }
}
