package unnamed;

import android.view.View;

/**
 * Supplies the parent's bounds and the children's bounds for a bounds check.
 */
public interface BoundsCallback {
    int getParentStart();

    int getParentEnd();

    View getChildAt(int index);

    int getChildStart(View child);

    int getChildEnd(View child);
}
