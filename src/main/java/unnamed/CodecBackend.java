package unnamed;

/**
 * Queues input buffers into a codec.
 */
public interface CodecBackend {
}
