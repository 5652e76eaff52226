// Stand-in for ExoPlayer's MediaSourceListUpdateMessage: the playlist sent to the internal player.
package unnamed;

import java.util.ArrayList;

public final class PlaylistUpdate {
    public final ArrayList holders;
    public final ShuffleOrder shuffleOrder;
    public final int windowIndex;
    public final long positionUs;

    public PlaylistUpdate(ArrayList holders, ShuffleOrder shuffleOrder, int windowIndex, long positionUs) {
        this.holders = holders;
        this.shuffleOrder = shuffleOrder;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
