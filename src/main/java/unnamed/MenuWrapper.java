/*
 * Adapts a CompatMenu to the framework Menu interface. Each method forwards its arguments in the
 * same order and returns the wrapped menu's result unchanged. Added items and submenus come back
 * exactly as the wrapped menu created them, without being wrapped in MenuItemWrapper. The wrapper
 * keeps no state beyond its two fields, so the item list, groups, shortcuts and qwerty mode all
 * live in menu.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * A framework Menu over a support menu: every call goes to the wrapped menu unchanged.
 */
public class MenuWrapper implements Menu {
    public final Context context;
    /**
     * Every call ends here. Item ids, groups and ordering follow the wrapped menu's rules.
     */
    public final CompatMenu menu;

    public MenuWrapper(Context context, CompatMenu menu) {
        this.context = context;
        this.menu = menu;
    }

    @Override
    public MenuItem add(CharSequence a0) {
        // The returned MenuItem is the one the wrapped menu made. Setters on it act on that item
        // directly, not on a MenuItemWrapper.
        return menu.add(a0);
    }

    @Override
    public MenuItem add(int a0) {
        return menu.add(a0);
    }

    /**
     * The arguments are the group id, item id, order and title, passed through in the framework
     * order.
     */
    @Override
    public MenuItem add(int a0, int a1, int a2, CharSequence a3) {
        return menu.add(a0, a1, a2, a3);
    }

    @Override
    public MenuItem add(int a0, int a1, int a2, int a3) {
        return menu.add(a0, a1, a2, a3);
    }

    @Override
    public SubMenu addSubMenu(CharSequence a0) {
        return menu.addSubMenu(a0);
    }

    @Override
    public SubMenu addSubMenu(int a0) {
        return menu.addSubMenu(a0);
    }

    @Override
    public SubMenu addSubMenu(int a0, int a1, int a2, CharSequence a3) {
        return menu.addSubMenu(a0, a1, a2, a3);
    }

    @Override
    public SubMenu addSubMenu(int a0, int a1, int a2, int a3) {
        return menu.addSubMenu(a0, a1, a2, a3);
    }

    /**
     * All eight arguments pass through unchanged. Filling the outSpecificItems array is left to
     * the wrapped menu.
     */
    @Override
    public int addIntentOptions(int a0, int a1, int a2, ComponentName a3, Intent[] a4, Intent a5, int a6, MenuItem[] a7) {
        return menu.addIntentOptions(a0, a1, a2, a3, a4, a5, a6, a7);
    }

    @Override
    public void removeItem(int a0) {
        menu.removeItem(a0);
    }

    @Override
    public void removeGroup(int a0) {
        menu.removeGroup(a0);
    }

    @Override
    public void clear() {
        menu.clear();
    }

    @Override
    public void setGroupCheckable(int a0, boolean a1, boolean a2) {
        menu.setGroupCheckable(a0, a1, a2);
    }

    @Override
    public void setGroupVisible(int a0, boolean a1) {
        menu.setGroupVisible(a0, a1);
    }

    @Override
    public void setGroupEnabled(int a0, boolean a1) {
        menu.setGroupEnabled(a0, a1);
    }

    @Override
    public boolean hasVisibleItems() {
        return menu.hasVisibleItems();
    }

    @Override
    public MenuItem findItem(int a0) {
        return menu.findItem(a0);
    }

    /**
     * size and getItem both read the wrapped menu, so valid indexes run from 0 to size() - 1 as
     * the wrapped menu counts them.
     */
    @Override
    public int size() {
        return menu.size();
    }

    @Override
    public MenuItem getItem(int a0) {
        return menu.getItem(a0);
    }

    @Override
    public void close() {
        menu.close();
    }

    /**
     * Shortcut matching and its boolean result come entirely from the wrapped menu.
     */
    @Override
    public boolean performShortcut(int a0, KeyEvent a1, int a2) {
        return menu.performShortcut(a0, a1, a2);
    }

    @Override
    public boolean isShortcutKey(int a0, KeyEvent a1) {
        return menu.isShortcutKey(a0, a1);
    }

    @Override
    public boolean performIdentifierAction(int a0, int a1) {
        return menu.performIdentifierAction(a0, a1);
    }

    @Override
    public void setQwertyMode(boolean a0) {
        menu.setQwertyMode(a0);
    }
}
