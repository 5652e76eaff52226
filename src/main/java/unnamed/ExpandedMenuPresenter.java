package unnamed;

/** Presents a toolbar menu item's expanded action view (Toolbar.ExpandedActionViewMenuPresenter). */
public final class ExpandedMenuPresenter {
    public MenuItemEntry expandedItem;
}
