package unnamed;

/**
 * Creates subtitle parsers (SubtitleParser.Factory): whether a format is supported, its
 * parser and its cue replacement behaviour.
 */
public interface SubtitleParserFactory {
    boolean supportsFormat(TrackFormat format);

    CueParser create(TrackFormat format);

    int getCueReplacementBehavior(TrackFormat format);
}
