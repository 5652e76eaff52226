/*
 * Callback interface that receives a TrackMetadata instance through onMetadata.
 */
package unnamed;

public interface MetadataListener {
  void onMetadata(TrackMetadata metadata);
}
