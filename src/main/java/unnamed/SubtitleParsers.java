package unnamed;

import java.util.ArrayList;

public final class SubtitleParsers {
    private SubtitleParsers() {
    }

    /**
     * Parses length bytes of data from offset with parser and collects every cue it outputs.
     */
    public static SubtitleTrack toSubtitle(CueParser parser, byte[] data, int offset, int length) {
        ArrayList cues = new ArrayList();
        parser.decodeBitmapSubtitle(data, offset, length, ParseOptions.ALL_CUES, cues::add);
        return new SubtitleTrack(cues);
    }
}
