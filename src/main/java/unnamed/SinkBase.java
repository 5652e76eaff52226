package unnamed;

/** Base of the sink marker interfaces (MediaSink). */
public interface SinkBase {
}
