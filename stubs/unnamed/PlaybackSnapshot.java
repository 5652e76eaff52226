// Stand-in for ExoPlayer's PlaybackInfo: an immutable snapshot of the player state.
package unnamed;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps five of PlaybackInfo's fields; no positions, tracks or loading flag.
 */
public final class PlaybackSnapshot {
    public final PlaylistTimeline timeline;
    public final PeriodId periodId;
    // 1 idle, 2 buffering, 3 ready, 4 ended
    public final int state;
    public final Object error;
    public final int suppressionReason;

    public PlaybackSnapshot(PlaylistTimeline timeline, PeriodId periodId, int state, Object error, int suppressionReason) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.state = state;
        this.error = error;
        this.suppressionReason = suppressionReason;
    }

    // Idle with an empty timeline.
    public static PlaybackSnapshot createDummy() {
        // Fresh period id each call, not one shared placeholder.
        return new PlaybackSnapshot(new PlaylistTimeline(new ArrayList(), new ShuffleOrder(new int[0], new Random())),
                new PeriodId(new Object()), 1, null, 0);
    }

    public PlaybackSnapshot withState(int state) {
        return new PlaybackSnapshot(timeline, periodId, state, error, suppressionReason);
    }

    public PlaybackSnapshot withError(Object error) {
        return new PlaybackSnapshot(timeline, periodId, state, error, suppressionReason);
    }

    public PlaybackSnapshot withTimeline(PlaylistTimeline timeline) {
        return new PlaybackSnapshot(timeline, periodId, state, error, suppressionReason);
    }
}
