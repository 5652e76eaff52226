package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Base of the parcelable metadata entries: writes nothing and describes no special contents. */
public abstract class ParcelBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
