package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The parts of an AppCompat window delegate that the action mode callbacks touch.
 */
public class WindowDelegate {
    public ViewGroup subDecor;
    public Object actionModePopup;
    public Window window;
    public Runnable showPopupRunnable;
    public View actionModeView;
    public ViewAnimator fadeAnimation;
    public SupportActionMode actionMode;

    /**
     * Back presses only need intercepting while an action mode is shown; nothing here dispatches
     * back presses, so there is no callback to register or drop.
     */
    public void updateBackCallbackState() {
    }
}
