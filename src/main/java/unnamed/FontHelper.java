package unnamed;

/** Fetches fonts from a font provider (FontProviderHelper). */
public final class FontHelper {
}
