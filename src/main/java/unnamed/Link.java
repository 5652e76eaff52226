package unnamed;

/** A listener registered on a future (AbstractFuture.Listener); only passed through here. */
public final class Link {
}
