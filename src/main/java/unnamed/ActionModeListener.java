package unnamed;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The support library's ActionMode.Callback: ComponentHolder implements it to wrap another
 * callback, CastPlayerWrapper to forward each call to a framework ActionMode.Callback.
 */
public interface ActionModeListener {
    boolean onCreateActionMode(SupportActionMode mode, CompatMenu menu);

    boolean onPrepareActionMode(SupportActionMode mode, Menu menu);

    boolean onActionItemClicked(SupportActionMode mode, MenuItem item);

    void onDestroyActionMode(SupportActionMode mode);
}
