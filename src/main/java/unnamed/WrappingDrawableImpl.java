package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Base of the drawables that wrap another one.
 */
public abstract class WrappingDrawableImpl extends Drawable implements WrappingDrawable {
}
