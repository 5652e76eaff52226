// Stand-in for AppCompat's androidx.appcompat.widget.Toolbar: only its expanded-menu presenter.
package androidx.appcompat.widget;

import unnamed.ExpandedMenuPresenter;

public class Toolbar {
    /** Presenter of the menu item whose action view is expanded, if any. */
    public ExpandedMenuPresenter expandedMenuPresenter;
}
