package unnamed;

/** A reference count; the releaser runs when the last reference is dropped. */
public final class RefCounter {
    public int count;
    public Releasable releaser;
}
