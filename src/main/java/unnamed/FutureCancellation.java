package unnamed;

/** The value a cancelled future holds (AbstractFuture.Cancellation). */
public final class FutureCancellation {
}
