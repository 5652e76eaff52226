package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Styled attribute values read from a view's attributes and theme.
 */
public final class StyledAttrs {
    public final Context context;
    public final TypedArray array;

    private StyledAttrs(Context context, TypedArray array) {
        this.context = context;
        this.array = array;
    }

    public static StyledAttrs obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new StyledAttrs(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    /**
     * Returns null when the attribute at index has no value.
     */
    public Drawable getDrawable(int index) {
        return array.hasValue(index) ? array.getDrawable(index) : null;
    }

    public void recycle() {
        array.recycle();
    }
}
