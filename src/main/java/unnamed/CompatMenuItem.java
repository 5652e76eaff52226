package unnamed;

import android.view.MenuItem;

/**
 * The support library's menu item interface (SupportMenuItem).
 */
public interface CompatMenuItem extends MenuItem {
}
