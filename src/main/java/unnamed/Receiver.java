package unnamed;

/** Takes delivered payloads and loaded ranges. */
public interface Receiver {
    void accept(Object payload);

    void onRange(long start, long end, int flags);
}
