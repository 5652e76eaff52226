// Stand-in for ExoPlayer's PlaylistTimeline: one window per playlist item.
package unnamed;

import java.util.List;

public final class PlaylistTimeline {
    public final List items;
    public final ShuffleOrder shuffleOrder;
    public final int windowCount;

    public PlaylistTimeline(List items, ShuffleOrder shuffleOrder) {
        this.items = items;
        this.shuffleOrder = shuffleOrder;
        this.windowCount = items.size();
    }

    public boolean isEmpty() {
        return windowCount == 0;
    }

    /**
     * Ignores shuffleModeEnabled: 0 if not empty, else -1.
     */
    public int getFirstWindowIndex(boolean shuffleModeEnabled) {
        return isEmpty() ? -1 : 0;
    }
}
