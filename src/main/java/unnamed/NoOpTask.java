package unnamed;

/** A task that does nothing. */
public final class NoOpTask {
}
