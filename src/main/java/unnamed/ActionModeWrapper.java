/*
 * Lets code that expects a framework ActionMode drive a support-library action mode. Each override
 * calls the same-named method on wrappedMode and returns its result unchanged, and the class keeps
 * no state beyond its two fields.
 */
package unnamed;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * A framework ActionMode over a support action mode: every call goes to wrappedMode.
 */
public class ActionModeWrapper extends ActionMode {
    /**
     * Stored for callers; none of the overrides here read it.
     */
    public final Context context;
    public final SupportActionMode wrappedMode;

    /**
     * Neither argument is checked, so a null wrappedMode fails only at the first forwarded call.
     */
    public ActionModeWrapper(Context context, SupportActionMode wrappedMode) {
        this.context = context;
        this.wrappedMode = wrappedMode;
    }

    @Override
    public void setTitle(CharSequence title) {
        wrappedMode.setTitle(title);
    }

    /**
     * The resource id is passed through as is, so wrappedMode resolves the string.
     */
    @Override
    public void setTitle(int resId) {
        wrappedMode.setTitle(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        wrappedMode.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        wrappedMode.setSubtitle(resId);
    }

    @Override
    public void setCustomView(View view) {
        wrappedMode.setCustomView(view);
    }

    @Override
    public void invalidate() {
        wrappedMode.invalidate();
    }

    /**
     * Only forwards the call; ending the mode is left entirely to wrappedMode.
     */
    @Override
    public void finish() {
        wrappedMode.finish();
    }

    /**
     * Returns whatever wrappedMode returns, with no copy made here, so changes to it reach that
     * mode's menu.
     */
    @Override
    public Menu getMenu() {
        return wrappedMode.getMenu();
    }

    @Override
    public CharSequence getTitle() {
        return wrappedMode.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return wrappedMode.getSubtitle();
    }

    @Override
    public View getCustomView() {
        return wrappedMode.getCustomView();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return wrappedMode.getMenuInflater();
    }
}
