package unnamed;

/** Marker of a coroutine that sends to a channel (ProducerScope). */
public interface SendScope {
}
