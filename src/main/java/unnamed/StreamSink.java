package unnamed;

/** Base of the stream sink marker interfaces (SeekableStreamSink). */
public interface StreamSink {
}
