/*
 * Wraps a View and forwards cancel, alpha and listener calls to view.animate(); alpha and
 * setListener return this wrapper so calls can be chained.
 */
package unnamed;

import android.view.View;

/**
 * Drives the view's own property animator.
 */
public class ViewAnimator {
    public final View view;

    public ViewAnimator(View view) {
        this.view = view;
    }

    public void cancel() {
        view.animate().cancel();
    }

    public ViewAnimator alpha(float value) {
        view.animate().alpha(value);
        return this;
    }

    public ViewAnimator setListener(AnimListener listener) {
        view.animate().setListener(listener);
        return this;
    }
}
