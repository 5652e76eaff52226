package unnamed;

import java.util.List;

/**
 * A whole subtitle: the TimedCues parsed from it, in order.
 */
public class SubtitleTrack {
    public final List cues;

    public SubtitleTrack(List cues) {
        this.cues = cues;
    }
}
