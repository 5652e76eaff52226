package unnamed;

import android.widget.PopupWindow;

/** A list shown in a popup window (ListPopupWindow). */
public class ListPopup {
    public PopupWindow popup;

    /** Called while the popup shows: updates the window for the new content. */
    public void show() {
        this.popup.update();
    }

    public void dismiss() {
        this.popup.dismiss();
    }
}
