/*
 * Marker interface that adds no members to SinkBase; it only gives that contract a distinct type.
 */
package unnamed;

public interface MediaSink extends SinkBase {
}
