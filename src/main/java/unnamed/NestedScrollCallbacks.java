/*
 * Nested-scrolling callbacks between Android Views; type carries the input type, and
 * onNestedPreScroll reports the distance it used through the consumed array.
 */
package unnamed;

import android.view.View;

public interface NestedScrollCallbacks {
    void onNestedScrollAccepted(View child, View target, int axes, int type);

    boolean onStartNestedScroll(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onNestedPreScroll(int dx, int dy, int type, int[] consumed);
}
