package unnamed;

import java.util.ArrayList;

public final class SubtitleParsers {
    private SubtitleParsers() {
    }

    /**
     * Parses the first length bytes of data with parser and collects every cue it outputs.
     */
    public static SubtitleTrack toSubtitle(CueParser parser, byte[] data, int length) {
        ArrayList cues = new ArrayList();
        parser.decodeBitmapSubtitle(data, 0, length, ParseOptions.ALL_CUES, cues::add);
        return new SubtitleTrack(cues);
    }
}
