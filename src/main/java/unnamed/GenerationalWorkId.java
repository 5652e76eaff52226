package unnamed;

/**
 * A work spec id with its generation.
 */
public class GenerationalWorkId {
    public String workSpecId;
    public int generation;
}
