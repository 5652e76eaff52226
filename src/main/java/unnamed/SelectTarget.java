package unnamed;

/** The select clause a channel operation registers with; only passed through here. */
public interface SelectTarget {
}
