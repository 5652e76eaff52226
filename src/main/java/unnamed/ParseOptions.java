package unnamed;

/**
 * Which cues a parser should output. ALL_CUES asks for every cue.
 */
public class ParseOptions {
    public static final ParseOptions ALL_CUES = new ParseOptions();
}
