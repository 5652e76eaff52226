package unnamed;

/** Another name for NumberUtils. */
public final class NumberParsing extends NumberUtils {
    private NumberParsing() {
    }
}
