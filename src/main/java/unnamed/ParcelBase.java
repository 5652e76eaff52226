package unnamed;

import android.os.Parcel;

/** Base of the parcelable splice commands: writes nothing and describes no special contents. */
public abstract class ParcelBase implements Oo {
    @Override
    public void a(MediaMetadataBuilder builder) {
    }

    @Override
    public byte[] b() {
        return null;
    }

    @Override
    public TrackFormat c() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
