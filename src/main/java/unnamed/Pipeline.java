package unnamed;

public interface Pipeline {
    RtspDummyDrm DEFAULT_POOL_SIZE = new RtspDummyDrm(6);

    void reset();

    TrackSink createSlice(int expectedLength, int sourceHlsSampleStreamWrapper);

    void attach(SeekIndex sourceDefaultTrackRenderer);
}
