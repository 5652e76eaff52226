/*
 * Saved-state record that carries one nested Parcelable. It writes that object after the base
 * state and reads it back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableWrapper extends SavedStateBase {
    public static final Parcelable.Creator<ParcelableWrapper> CREATOR;
    public Parcelable parcelable;

    static {
        CREATOR = new IndexedCreator(1);
    }

    public ParcelableWrapper(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Without a supplied loader, the nested object is read with the loader that loaded
        // StateOwner.
        if (classLoader == null) {
            classLoader = StateOwner.class.getClassLoader();
        }
        Parcelable parcelable = parcel.readParcelable(classLoader);
        this.parcelable = parcelable;
    }

    public ParcelableWrapper(Parcelable parcelable) {
        // Only the superclass receives the argument on this path; the parcelable field stays null.
        super(parcelable);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
        super.writeToParcel(parcel, n);
        // Written after the superclass data, matching the read order in the parcel constructor.
        parcel.writeParcelable(this.parcelable, 0);
    }
}
