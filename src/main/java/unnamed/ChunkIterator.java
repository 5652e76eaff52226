package unnamed;

/**
 * Walks media chunks in order. The time getters refer to the chunk next() moved to.
 */
public interface ChunkIterator {
    boolean isEnded();

    boolean next();

    long getChunkStartTimeUs();

    long getChunkEndTimeUs();
}
