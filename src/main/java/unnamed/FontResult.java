package unnamed;

import android.graphics.Typeface;

/**
 * Outcome of a font request: status 0 with the typeface, or a failure status.
 */
public class FontResult {
    public int status;
    public Typeface typeface;
}
