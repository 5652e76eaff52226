package unnamed;

/**
 * Base of a future (Guava's AbstractFuture): its result, its registered listeners and its waiting
 * threads. An UpdaterBase changes these fields atomically.
 */
public abstract class Owner {
    public volatile Object value;
    public volatile Link listeners;
    public volatile Node waiters;
}
