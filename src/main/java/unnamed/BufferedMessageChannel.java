package unnamed;

/** A channel with a buffer (BufferedChannel); handed to a DelegatingJob, built elsewhere. */
public abstract class BufferedMessageChannel implements MessageChannel {
}
