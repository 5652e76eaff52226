package unnamed;

/** The target a SizedTask processes. */
public interface SizedTaskTarget {
}
