/*
 * A Parcelable with no fields: writeToParcel writes nothing, and CREATOR is an IndexedCreator
 * constructed with 16.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class EmptyParcelable extends ParcelBase
{
    public static final Parcelable.Creator<EmptyParcelable> CREATOR;
    
    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
    }
    
    static {
        CREATOR = new IndexedCreator(16);
    }
}
