/*
 * Holds a name and a byte array that are written to a Parcel as the name string followed by the
 * bytes. The Parcel constructor reads them back in that same order, so both sides must change
 * together. Equality and hashing cover the name and the array contents.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class ParcelableBytes extends MetadataFrame {
    public static final Parcelable.Creator<ParcelableBytes> CREATOR = new IndexedCreator(5);
    public final byte[] bytes;

    public ParcelableBytes(Parcel in) {
        super(in.readString());
        int i = AndroidVersion.sdkInt;
        this.bytes = in.createByteArray();
    }

    public ParcelableBytes(String name, byte[] data) {
        super(name);
        this.bytes = data;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared, so subclasses never equal this type.
        if (o == null || ParcelableBytes.class != o.getClass()) {
            return false;
        }
        ParcelableBytes other = (ParcelableBytes) o;
        return this.name.equals(other.name) && Arrays.equals(this.bytes, other.bytes);
    }

    @Override
    public final int hashCode() {
        // Arrays.hashCode hashes by contents, so instances with equal arrays hash alike, which
        // agrees with equals.
        return Arrays.hashCode(this.bytes) + SharedHelpers.combineHash(527, 31, this.name);
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeByteArray(this.bytes);
    }
}
