package unnamed;

import android.view.Menu;

/**
 * The support library's menu interface (SupportMenu).
 */
public interface CompatMenu extends Menu {
}
