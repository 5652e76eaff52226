package unnamed;

import android.view.View;

import java.util.WeakHashMap;

/**
 * View helpers: one ViewAnimator per view, kept while the view lives.
 */
public final class ViewHelper {
    public static WeakHashMap animatorMap = new WeakHashMap();

    private ViewHelper() {
    }

    public static ViewAnimator animate(View view) {
        ViewAnimator animator = (ViewAnimator) animatorMap.get(view);
        if (animator == null) {
            animator = new ViewAnimator(view);
            animatorMap.put(view, animator);
        }
        return animator;
    }
}
