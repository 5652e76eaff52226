/*
 * Adapts a CompatMenuItem to the framework MenuItem interface. Every getter returns the wrapped
 * item's value unchanged. Every setter forwards its argument and then returns this wrapper, so
 * chained framework-style calls keep going through the wrapper. The wrapper keeps no menu state of
 * its own: titles, icons, flags and listeners all live in item.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A framework MenuItem over a support menu item: every call goes to the wrapped item, and the
 * setters return this wrapper.
 */
public class MenuItemWrapper implements MenuItem {
    public final Context context;
    /**
     * The single delegate. Every state change and query goes through this object.
     */
    public final CompatMenuItem item;

    public MenuItemWrapper(Context context, CompatMenuItem item) {
        this.context = context;
        this.item = item;
    }

    /**
     * The id, group and order come straight from the wrapped item, so they match what the support
     * menu assigned.
     */
    @Override
    public int getItemId() {
        return item.getItemId();
    }

    @Override
    public int getGroupId() {
        return item.getGroupId();
    }

    @Override
    public int getOrder() {
        return item.getOrder();
    }

    @Override
    public MenuItem setTitle(CharSequence a0) {
        item.setTitle(a0);
        // The setter returns this wrapper, not the item's own return value, so a chain like
        // setTitle(..).setIcon(..) stays on the framework type.
        return this;
    }

    @Override
    public MenuItem setTitle(int a0) {
        item.setTitle(a0);
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return item.getTitle();
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence a0) {
        item.setTitleCondensed(a0);
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return item.getTitleCondensed();
    }

    @Override
    public MenuItem setIcon(Drawable a0) {
        item.setIcon(a0);
        return this;
    }

    @Override
    public MenuItem setIcon(int a0) {
        item.setIcon(a0);
        return this;
    }

    @Override
    public Drawable getIcon() {
        return item.getIcon();
    }

    @Override
    public MenuItem setIntent(Intent a0) {
        item.setIntent(a0);
        return this;
    }

    @Override
    public Intent getIntent() {
        return item.getIntent();
    }

    /**
     * Forwards the numeric character first and the alphabetic character second, in the framework
     * setShortcut parameter order.
     */
    @Override
    public MenuItem setShortcut(char a0, char a1) {
        item.setShortcut(a0, a1);
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char a0) {
        item.setNumericShortcut(a0);
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return item.getNumericShortcut();
    }

    @Override
    public MenuItem setAlphabeticShortcut(char a0) {
        item.setAlphabeticShortcut(a0);
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return item.getAlphabeticShortcut();
    }

    @Override
    public MenuItem setCheckable(boolean a0) {
        item.setCheckable(a0);
        return this;
    }

    @Override
    public boolean isCheckable() {
        return item.isCheckable();
    }

    @Override
    public MenuItem setChecked(boolean a0) {
        item.setChecked(a0);
        return this;
    }

    @Override
    public boolean isChecked() {
        return item.isChecked();
    }

    @Override
    public MenuItem setVisible(boolean a0) {
        item.setVisible(a0);
        return this;
    }

    @Override
    public boolean isVisible() {
        return item.isVisible();
    }

    @Override
    public MenuItem setEnabled(boolean a0) {
        item.setEnabled(a0);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return item.isEnabled();
    }

    @Override
    public boolean hasSubMenu() {
        return item.hasSubMenu();
    }

    /**
     * The wrapped item's SubMenu is returned as is, without being wrapped in a new object.
     */
    @Override
    public SubMenu getSubMenu() {
        return item.getSubMenu();
    }

    /**
     * The framework listener is passed to the item unchanged, with no adapter in between.
     */
    @Override
    public MenuItem setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener a0) {
        item.setOnMenuItemClickListener(a0);
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return item.getMenuInfo();
    }

    /**
     * Returns nothing because the framework setShowAsAction is void. setShowAsActionFlags below is
     * the chaining form.
     */
    @Override
    public void setShowAsAction(int a0) {
        item.setShowAsAction(a0);
    }

    @Override
    public MenuItem setShowAsActionFlags(int a0) {
        item.setShowAsActionFlags(a0);
        return this;
    }

    /**
     * There are two overloads, one taking a View and one taking an int. Each forwards to the
     * item's overload of the same type.
     */
    @Override
    public MenuItem setActionView(View a0) {
        item.setActionView(a0);
        return this;
    }

    @Override
    public MenuItem setActionView(int a0) {
        item.setActionView(a0);
        return this;
    }

    @Override
    public View getActionView() {
        return item.getActionView();
    }

    /**
     * The framework ActionProvider is handed over as is, and getActionProvider returns whatever
     * the item holds.
     */
    @Override
    public MenuItem setActionProvider(ActionProvider a0) {
        item.setActionProvider(a0);
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return item.getActionProvider();
    }

    /**
     * Returns the item's boolean result unchanged. The expand listener set below lives on the
     * item, not on this wrapper.
     */
    @Override
    public boolean expandActionView() {
        return item.expandActionView();
    }

    @Override
    public boolean collapseActionView() {
        return item.collapseActionView();
    }

    @Override
    public boolean isActionViewExpanded() {
        return item.isActionViewExpanded();
    }

    @Override
    public MenuItem setOnActionExpandListener(MenuItem.OnActionExpandListener a0) {
        item.setOnActionExpandListener(a0);
        return this;
    }
}
