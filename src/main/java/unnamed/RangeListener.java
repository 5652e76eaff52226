package unnamed;

/** Told of a loaded range (start, end, flags). */
public interface RangeListener {
    void onRange(long start, long end, int flags);
}
