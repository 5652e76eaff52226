package unnamed;

import android.os.Parcelable;

/** An entry of a metadata list (Metadata.Entry). */
public interface Oo extends Parcelable {
    /** Copies what this entry holds into the builder. */
    void a(MediaMetadataBuilder builder);

    /** The wrapped metadata bytes, or null. */
    byte[] b();

    /** The format of the wrapped metadata, or null. */
    TrackFormat c();
}
