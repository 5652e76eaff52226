package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Animation end handling, chosen by kind. Kind 2: the action mode fade-out ended, so the action
 * mode view is hidden, its popup dismissed, the fade dropped and insets applied again (target is a
 * ComponentHolder whose secondary is the WindowDelegate).
 */
public class AnimListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 2: {
                WindowDelegate delegate = (WindowDelegate) ((ComponentHolder) target).secondary;
                delegate.actionModeView.setVisibility(View.GONE);
                if (delegate.actionModePopup instanceof PopupWindow) {
                    ((PopupWindow) delegate.actionModePopup).dismiss();
                }
                if (delegate.fadeAnimation != null) {
                    delegate.fadeAnimation.setListener(null);
                    delegate.fadeAnimation = null;
                }
                if (delegate.subDecor != null) {
                    InsetsHelper.requestApplyInsets(delegate.subDecor);
                }
                return;
            }
            default:
                return;
        }
    }
}
