/*
 * Relays data-set change events to an owner picked by kind. Kind 0 casts the owner to a
 * DataListAdapter, updates its validity flag and passes the notification on. Any other kind casts
 * it to a ListPopup, re-showing it on change and dismissing it on invalidation.
 */
package unnamed;

import android.database.DataSetObserver;

public final class AdapterDataSetObserver extends DataSetObserver {
    public final int kind;
    public final Object owner;

    public AdapterDataSetObserver(int kind, Object owner) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        switch (this.kind) {
            case 0:
                DataListAdapter adapter = (DataListAdapter) this.owner;
                // The flag is set before notifying, so listeners that re-read the adapter during
                // the notification already see it as valid.
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            default:
                ListPopup listPopup = (ListPopup) this.owner;
                // Only a popup that is already showing is shown again, so a data change never
                // opens a closed popup.
                if (listPopup.popup.isShowing()) {
                    listPopup.show();
                }
                break;
        }
    }

    @Override
    public final void onInvalidated() {
        switch (this.kind) {
            case 0:
                DataListAdapter adapter = (DataListAdapter) this.owner;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
            default:
                ((ListPopup) this.owner).dismiss();
                break;
        }
    }
}
