package unnamed;

/** Iterator over the messages of a channel (ChannelIterator); only passed through here. */
public interface MessageIterator {
}
