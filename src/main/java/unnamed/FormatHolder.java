package unnamed;

/**
 * Holds the format read alongside samples.
 */
public class FormatHolder {
}
