package unnamed;

import android.os.Parcelable;

/** A named metadata frame (Id3Frame); the name is the frame id. */
public abstract class MetadataFrame implements Oo {
    public final String name;

    public MetadataFrame(String name) {
        this.name = name;
    }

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
    public String toString() {
        return this.name;
    }
}
