package unnamed;

/** Atomic updates of a future's waiter and listener fields (AbstractFuture.AtomicHelper). */
public abstract class UpdaterBase {
    public abstract void lazySetNext(Node node, Node next);

    public abstract void lazySetThread(Node node, Thread thread);

    public abstract boolean casHead(Owner future, Link expect, Link update);

    public abstract boolean casTail(Owner future, Object expect, Object update);

    public abstract boolean casPrev(Owner future, Node expect, Node update);
}
