/*
 * Declares what a track selection over one FormatGroup offers: mapping between its own indices and
 * the group's, reading formats and selection data, excluding tracks for a time, choosing the
 * selected track from playback, buffered and available durations, sizing or cancelling the load
 * queue, and reacting to enable, disable, speed, discontinuity and rebuffer events.
 */
package unnamed;

import java.util.List;

/** A selection of tracks from one FormatGroup (ExoTrackSelection). */
public interface TrackChoice {
    boolean shouldCancelLoad(long positionUs, LoadingChunk chunk, List queue);

    int getSelectedIndex();

    FormatGroup getTrackGroup();

    void onPlaybackStateChanged(boolean playing);

    TrackFormat getSelectedFormat();

    boolean excludeTrack(int index, long durationMs);

    int getSelectionReason();

    int getType();

    TrackFormat getFormat(int index);

    boolean isTrackExcluded(int index, long nowMs);

    void onDiscontinuity();

    void onPlaybackSpeed(float speed);

    int length();

    int getIndexInTrackGroup(int index);

    Object getSelectionData();

    void enable();

    void updateSelectedTrack(long playbackPositionUs, long bufferedDurationUs, long availableDurationUs, List queue, ChunkIterator[] chunkIterators);

    int evaluateQueueSize(long playbackPositionUs, List queue);

    void disable();

    void onRebuffer();

    int indexOf(int groupIndex);
}
