package unnamed;

import android.net.Uri;

/** One font a font provider returned: its result code and where to read it. */
public final class FontInfo {
    public final int resultCode;
    public final Uri uri;

    public FontInfo(int resultCode, Uri uri) {
        this.resultCode = resultCode;
        this.uri = uri;
    }
}
