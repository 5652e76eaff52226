package unnamed;

import android.content.Context;
import android.provider.FontRequest;
import android.provider.FontsContract;

/** Loads the emoji font from a font provider and reports to its callback (FontRequestMetadataLoader). */
public final class FontLoader {
    public final Object lock = new Object();
    public EmojiLoadCallback callback;
    public final FontHelper fontHelper = new FontHelper();
    public Context context;
    public FontRequest request;

    /** Asks the provider for the font; throws when the provider answers with an error or nothing. */
    public FontInfo fetchFont() throws Exception {
        FontsContract.FontFamilyResult result = FontsContract.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContract.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContract.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontInfo(fonts[0].getResultCode(), fonts[0].getUri());
    }

    /** The load is over: nobody is told anything more. */
    public void cleanUp() {
        synchronized (lock) {
            callback = null;
        }
    }
}
