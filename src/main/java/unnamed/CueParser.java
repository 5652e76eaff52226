/*
 * Two ways to consume subtitle data: decodeBitmapSubtitle pushes its cues to a CueConsumer, while
 * parseToSubtitle returns a SubtitleTrack.
 */
package unnamed;

/**
 * Parses subtitle data into cues.
 */
public interface CueParser {
    void decodeBitmapSubtitle(byte[] data, int offset, int length, ParseOptions options, CueConsumer output);

    SubtitleTrack parseToSubtitle(byte[] data, int offset, int length);

    int getTrackType();
}
