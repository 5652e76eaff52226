package unnamed;

import android.widget.BaseAdapter;

/** An adapter over a data set that can become invalid (CursorAdapter). */
public abstract class DataListAdapter extends BaseAdapter {
    /** Whether the data set is valid; set by the data set observer. */
    public boolean dataValid;
}
