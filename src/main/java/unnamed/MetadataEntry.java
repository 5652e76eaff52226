package unnamed;

import android.os.Parcelable;

/** An entry of a metadata list (Metadata.Entry). */
public interface MetadataEntry extends Parcelable {
    /** Copies what this entry holds into the builder. */
    void populateMediaMetadata(MediaMetadataBuilder builder);

    /** The wrapped metadata bytes, or null. */
    byte[] getWrappedMetadataBytes();

    /** The format of the wrapped metadata, or null. */
    TrackFormat getWrappedMetadataFormat();
}
