/*
 * Receives extractor output: tracks by id and type, a seek map, and the end of tracks.
 */
package unnamed;

public interface Pipeline {
    RtspDummyDrm DEFAULT_POOL_SIZE = new RtspDummyDrm(6);

    void endTracks();

    TrackOutput track(int id, int type);

    void attach(SeekMap seekMap);
}
