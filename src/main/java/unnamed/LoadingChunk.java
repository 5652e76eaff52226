package unnamed;

/** A chunk being loaded (Chunk); only passed through. */
public class LoadingChunk {
}
