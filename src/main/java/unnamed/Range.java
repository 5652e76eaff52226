package unnamed;

/** A span from start to end. */
public final class Range {
    public long start;
    public long end;
}
