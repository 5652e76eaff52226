package unnamed;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The support library's ActionMode.Callback, as ComponentHolder implements it to wrap another
 * callback.
 */
public interface ActionModeListener {
    boolean onCreateActionMode(SupportActionMode mode, CompatMenu menu);

    boolean onPrepareActionMode(SupportActionMode mode, Menu menu);

    boolean onActionItemClicked(SupportActionMode mode, MenuItem item);

    void onDestroyActionMode(SupportActionMode mode);
}
