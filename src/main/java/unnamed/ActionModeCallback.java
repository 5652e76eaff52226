package unnamed;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The support library's ActionMode.Callback, as CastPlayerWrapper implements it to forward each
 * call to a framework ActionMode.Callback.
 */
public interface ActionModeCallback {
    boolean onCreateActionMode2(SupportActionMode mode, CompatMenu menu);

    boolean onPrepareActionMode2(SupportActionMode mode, Menu menu);

    boolean onActionItemClicked2(SupportActionMode mode, MenuItem item);

    void onDestroyActionMode2(SupportActionMode mode);
}
