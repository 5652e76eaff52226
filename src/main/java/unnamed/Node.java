package unnamed;

/** A thread waiting on a future (AbstractFuture.Waiter); the updaters set its fields. */
public final class Node {
    public volatile Thread thread;
    public volatile Node next;
}
