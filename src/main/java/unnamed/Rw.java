package unnamed;

/**
 * Creates subtitle parsers (SubtitleParser.Factory): b tells whether a format is supported, e
 * creates its parser, h gives its cue replacement behaviour.
 */
public interface Rw {
    boolean b(TrackFormat format);

    CueParser e(TrackFormat format);

    int h(TrackFormat format);
}
