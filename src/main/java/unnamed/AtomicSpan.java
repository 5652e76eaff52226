package unnamed;

/**
 * A span that is deleted whole, never in part.
 */
public class AtomicSpan {
}
