package unnamed;

import android.graphics.Typeface;

/**
 * Receives the outcome of a font request.
 */
public abstract class FontCallback {
    public abstract void onFontRetrieved(Typeface typeface);

    public abstract void onFontRetrievalFailed(int reason);
}
