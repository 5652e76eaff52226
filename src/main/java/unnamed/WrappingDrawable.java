package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Marks a drawable that wraps another one.
 */
public interface WrappingDrawable {
    Drawable getWrappedDrawable();

    void setWrappedDrawable(Drawable drawable);
}
