/*
 * Marker interface: a StreamSink subtype that adds no members of its own.
 */
package unnamed;

public interface SeekableStreamSink extends StreamSink {}
