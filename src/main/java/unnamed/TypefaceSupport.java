package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;

/** Builds a Typeface from fetched fonts (TypefaceCompat). */
public final class TypefaceSupport {
    public static final TypefaceSupport impl = new TypefaceSupport();

    /** The first font's file as a Typeface; null when it can't be read. */
    public Typeface createFromFonts(Context context, FontInfo[] fonts, int style) {
        if (fonts.length == 0) {
            return null;
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            return pfd == null ? null : new Typeface.Builder(pfd.getFileDescriptor()).build();
        } catch (Exception e) {
            return null;
        }
    }
}
