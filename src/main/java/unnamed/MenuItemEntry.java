package unnamed;

/** A menu item whose action view can be expanded (MenuItemImpl). */
public final class MenuItemEntry {
    public boolean actionViewExpanded;

    /** Collapses the action view; false when it was not expanded. */
    public boolean collapseActionView() {
        if (!actionViewExpanded) {
            return false;
        }
        actionViewExpanded = false;
        return true;
    }
}
